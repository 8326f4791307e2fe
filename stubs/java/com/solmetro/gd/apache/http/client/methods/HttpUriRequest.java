// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.client.methods.HttpUriRequest.
package com.solmetro.gd.apache.http.client.methods;

import com.solmetro.gd.apache.http.Header;

import java.net.URI;

public interface HttpUriRequest {
    void addHeader(String name, String value);

    Header[] getAllHeaders();

    String getMethod();

    URI getURI();
}
