/*
 * Describes one HTTP call: method, service name, path, headers and an optional body. It is built
 * only through the get, put, delete and post factories, and get and delete always pass a null
 * body. The target server is the one field that changes after construction; it is filled in later
 * through setServer. Headers are gathered in a HeaderBuilder and copied into an array when the
 * request is created.
 */
package com.solmetro.launcher.net.request;

import com.solmetro.launcher.net.ServerEndpoint;

import java.util.LinkedList;
import java.util.List;

public class Request {

    private final HttpMethod method;
    private final String path;

    private final MessageBody body;
    private final String service;

    /**
     * This starts as null until setServer is called, so getServer returns null before then.
     */
    private ServerEndpoint server;

    private final Header[] headers;

    /**
     * No shown code assigns this field, so getContentType reports JSON.
     */
    private ContentType contentType = ContentType.JSON;

    @Override
    public String toString() {
        // This prints method, service and path on separate lines and leaves out headers, body and
        // server.
        return new StringBuilder()
                .append(method.toString())
                .append("\n")
                .append(service)
                .append("\n")
                .append(path)
                .append("\n")
                .append("(\"")
                .append("\")")
                .toString();
    }

    private Request(String service, HttpMethod method, String path, HeaderBuilder headerBuilder, MessageBody body) {
        this.service = service;
        this.method = method;
        this.path = path;
        // A null builder becomes an empty array, so getHeaders never returns null.
        this.headers = headerBuilder == null ? new Header[0] : headerBuilder.toArray();
        this.body = body;
    }

    public static Request get(String service, String path, HeaderBuilder headers) {
        return new Request(service, HttpMethod.GET, path, headers, null);
    }
    public static Request put(String service, String path, HeaderBuilder headers, MessageBody body){
        return new Request(service, HttpMethod.PUT, path, headers, body);
    }
    public static Request delete(String service, String path, HeaderBuilder headers) {
        return new Request(service, HttpMethod.DELETE, path, headers, null);
    }
    public static Request post(String service, String path, HeaderBuilder headers, MessageBody body) {
        return new Request(service, HttpMethod.POST, path, headers, body);
    }
    public String getService(){
        return this.service;
    }
    public void setServer(ServerEndpoint server){
        this.server = server;
    }
    public HttpMethod getMethod(){
        return this.method;
    }
    public String getPath(){
        return this.path;
    }
    public ServerEndpoint getServer(){
        return this.server;
    }
    public MessageBody getBody(){
        return this.body;
    }
    public Header[] getHeaders(){
        return this.headers;
    }
    public ContentType getContentType() {
        return contentType;
    }
    public enum HttpMethod {
        POST, PUT, DELETE, GET
    }
    /**
     * A body only counts if it also carries a content type.
     */
    public boolean hasBody() {
        return body != null && body.getContentType() != null;
    }
    /**
     * This builds a one-line log summary separated by semicolons. The body goes through
     * formatBody, which can yield null for a JSON object it fails to format, and that appends as
     * the text "null".
     */
    public String describe() {
        StringBuilder builder = new StringBuilder();
        builder
                .append("Method :").append(this.method).append(";")
                .append("Service :").append(this.service).append(";")
                .append("PATH :").append(path).append(";")
                .append("Body :")
                .append((body != null && body.getContentType() != null ? this.body.formatBody() : "Empty"));
        return builder.toString();
    }

    /**
     * This is a plain name/value pair; nothing checks for duplicate or null names.
     */
    public static class Header {

        public final String name;
        public final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /**
     * The builder keeps headers in insertion order and allows repeated names. add returns the
     * builder for chaining.
     */
    public static class HeaderBuilder {

        private final List<Header> headers;

        public HeaderBuilder() {
            this.headers = new LinkedList<>();
        }

        public HeaderBuilder add(String name, String value) {
            this.headers.add(new Header(name, value));
            return this;
        }

        /**
         * This takes a snapshot, so headers added afterwards do not reach a Request already built
         * from this builder.
         */
        public Header[] toArray() {
            return this.headers.toArray(new Header[headers.size()]);
        }
    }
}
