// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.client.methods.HttpDelete.
package com.solmetro.gd.apache.http.client.methods;

import java.net.URI;

public class HttpDelete extends HttpRequestBase {
    public HttpDelete(URI uri) { super(uri); }

    public String getMethod() { return "DELETE"; }
}
