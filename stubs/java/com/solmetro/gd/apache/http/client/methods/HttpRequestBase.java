// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.client.methods.HttpRequestBase
// (method, URI and the headers in the order added; repeats kept).
package com.solmetro.gd.apache.http.client.methods;

import com.solmetro.gd.apache.http.Header;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public abstract class HttpRequestBase implements HttpUriRequest {
    private final URI uri;
    private final List<Header> headers = new ArrayList<>();

    protected HttpRequestBase(URI uri) { this.uri = uri; }

    public void addHeader(String name, String value) { headers.add(new Header(name, value)); }

    public Header[] getAllHeaders() { return headers.toArray(new Header[0]); }

    public URI getURI() { return uri; }
}
