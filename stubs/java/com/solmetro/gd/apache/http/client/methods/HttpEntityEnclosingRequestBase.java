// Stand-in for the secure-container SDK's repackaged HTTP API:
// com.solmetro.gd.apache.http.client.methods.HttpEntityEnclosingRequestBase (a request with a body).
package com.solmetro.gd.apache.http.client.methods;

import com.solmetro.gd.apache.http.HttpEntity;

import java.net.URI;

public abstract class HttpEntityEnclosingRequestBase extends HttpRequestBase {
    private HttpEntity entity;

    protected HttpEntityEnclosingRequestBase(URI uri) { super(uri); }

    public void setEntity(HttpEntity entity) { this.entity = entity; }

    public HttpEntity getEntity() { return entity; }
}
