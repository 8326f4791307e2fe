// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.client.methods.HttpPut.
package com.solmetro.gd.apache.http.client.methods;

import java.net.URI;

public class HttpPut extends HttpEntityEnclosingRequestBase {
    public HttpPut(URI uri) { super(uri); }

    public String getMethod() { return "PUT"; }
}
