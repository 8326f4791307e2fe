// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.HttpResponse
// (status, all headers and the body of a response read by com.solmetro.gd.net.GDHttpClient).
package com.solmetro.gd.apache.http;

public class HttpResponse {
    /** The status line; only the code is read. */
    public static class StatusLine {
        private final int code;

        public StatusLine(int code) { this.code = code; }

        public int getStatusCode() { return code; }
    }

    private final StatusLine statusLine;
    private final Header[] headers;
    private final HttpEntity entity;

    public HttpResponse(int status, Header[] headers, HttpEntity entity) {
        this.statusLine = new StatusLine(status);
        this.headers = headers;
        this.entity = entity;
    }

    public StatusLine getStatusLine() { return statusLine; }

    public Header[] getAllHeaders() { return headers; }

    public HttpEntity getEntity() { return entity; }
}
