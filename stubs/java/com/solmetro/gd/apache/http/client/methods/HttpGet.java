// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.client.methods.HttpGet.
package com.solmetro.gd.apache.http.client.methods;

import java.net.URI;

public class HttpGet extends HttpRequestBase {
    public HttpGet(URI uri) { super(uri); }

    public String getMethod() { return "GET"; }
}
