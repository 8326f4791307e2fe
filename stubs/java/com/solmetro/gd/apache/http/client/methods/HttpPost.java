// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.client.methods.HttpPost.
package com.solmetro.gd.apache.http.client.methods;

import java.net.URI;

public class HttpPost extends HttpEntityEnclosingRequestBase {
    public HttpPost(URI uri) { super(uri); }

    public String getMethod() { return "POST"; }
}
