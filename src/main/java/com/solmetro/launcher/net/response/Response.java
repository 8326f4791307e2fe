/*
 * Represents the outcome of a request. Failure factories produce a status, an error message and
 * httpStatus -1. fromResponse classifies a real HTTP status code. Only 2xx results keep a body,
 * which is wrapped in a MessageBody whose content type comes from the response header. Callers
 * then use parseBody, the status predicates and isRetryable to consume the result or decide on a
 * retry.
 */
package com.solmetro.launcher.net.response;

import android.text.TextUtils;

import com.solmetro.launcher.net.request.MessageBody;
import com.solmetro.launcher.net.request.ContentType;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class Response {

    private final Map<String, List<String>> headers;
    private final int httpStatus;
    private final MessageBody body;
    private final ResponseStatus status;
    private final String errorMessage;

    private Response(ResponseStatus status, int httpStatus, Map<String, List<String>> headers, MessageBody body, String errorMessage) {
        this.status = status;
        this.httpStatus = httpStatus;
        this.headers = headers;
        this.body = body;
        this.errorMessage = errorMessage;
    }

    public static Response sslError(String errorMessage){
        return new Response(ResponseStatus.SSL_ERROR, -1, null, null, errorMessage);
    }

    public static Response requestFailed(String errorMessage){
        return new Response(ResponseStatus.REQUEST_FAILED, -1, null, null, errorMessage);
    }

    public static Response networkFailed(String errorMessage){
        return new Response(ResponseStatus.REQUEST_NETWORK_FAILED, -1, null, null, errorMessage);
    }
    public static Response invalidRequest(String errorMessage){
        return new Response(ResponseStatus.REQUEST_INVALID, -1, null, null, errorMessage);
    }

    public static Response fromResponse(int status, Map<String, List<String>> headers, byte[] body) {
        // Success is the range 200 to 299 inclusive.
        boolean isSuccessful = status >= 200 && status < 300;
        if (isSuccessful) {
            // Only the first header value is used. A missing or empty list falls back to JSON.
            List<String> mimeType = headers.get("content-type");
            ContentType contentType =
                    mimeType == null || mimeType.isEmpty() ? ContentType.JSON : ContentType.fromMimeType(mimeType.get(0));
            // The bytes are decoded as UTF-8. headers and body must be non-null on this path, or
            // the call throws NullPointerException.
            String bodyString = new String(body, StandardCharsets.UTF_8);
            return new Response(ResponseStatus.HTTP_STATUS_SUCCESSFUL, status, headers, new MessageBody(contentType, bodyString), null);
        }
        else {
                // The codes 404, 422, 500, 502 and 503 keep their status and headers but drop the
                // body. Any other non-2xx code, such as 301 or 401, becomes REQUEST_FAILED with
                // httpStatus -1, no headers and a message naming the code.
                if (status == 404){
                    return new Response(ResponseStatus.HTTP_NOT_FOUND, status, headers, null, null);
                }
                else if (status == 422){
                    return new Response(ResponseStatus.HTTP_UNPROCESSABLE_ENTITY, status, headers, null, null);
                }
                else if (status == 500){
                    return new Response(ResponseStatus.HTTP_INTERNAL_SERVICE_ERROR, status, headers, null, null);
                }
                else if (status == 502){
                    return new Response(ResponseStatus.HTTP_BAD_GATEWAY, status, headers, null, null);
                }
                else if (status == 503){
                    return new Response(ResponseStatus.HTTP_SERVICE_NOT_AVAILABLE, status, headers, null, null);
                }
                else
                    return new Response(ResponseStatus.REQUEST_FAILED,-1,null, null, "makeServerResponse: bad status " + status);
        }
    }

    /**
     * Any failure returns null. This covers a missing serializer, e.g. an IMAGE body with no IMAGE
     * entry in the registry, and the null body of a failed response.
     */
    public <T> T parseBody(Class<T> clazz) {
        try {
            return body.deserialize(clazz);
        }
        catch (Exception e) {
            return null;
        }
    }

    public boolean isSuccessful() {
        return status == ResponseStatus.HTTP_STATUS_SUCCESSFUL;
    }

    public boolean isNetworkFailed() {
        return status == ResponseStatus.REQUEST_NETWORK_FAILED;
    }

    public boolean isInvalidRequest() {
        return status == ResponseStatus.REQUEST_INVALID;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    /**
     * This builds a one-line log entry. Each header prints as its key and the toString of its
     * value list.
     */
    public String describe() {
        StringBuilder builder = new StringBuilder();
        builder
                .append("Response:")
                .append(isSuccessful() ? "SUCCESSFUL" : "ERROR")
                .append("(").append(httpStatus).append(");");
        if(!TextUtils.isEmpty(errorMessage)) {
            builder.append("APIError Details:").append(errorMessage).append(";");
        }
        builder.append("Response Headers:");

        if(headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                builder.append("  ").append("\"").append(key).append("\"").append(" = ").append("\"").append(headers.get(key)).append("\"").append(",");
            }
        }
        else {
            builder.append("  ").append("Empty header");
        }
        // Failure responses have no body, so they print "Empty body".
        builder.append(";").append("Response Body:").append(this.body != null ? this.body.formatBody() : "Empty body");
        return builder.toString();
    }

    @Override
    public String toString() {
        return "status: " + status + ", httpStatus: " + httpStatus;
    }

    /**
     * Invalid requests and network failures are never retried. The listed HTTP errors and
     * REQUEST_FAILED are retried, so a 401, which maps to REQUEST_FAILED, counts as retryable.
     * Success, SSL_ERROR and every other status fall to the default and return false.
     */
    public boolean isRetryable(){
        if (status == ResponseStatus.REQUEST_INVALID ||
                status == ResponseStatus.REQUEST_NETWORK_FAILED) {
            return false;
        }
        switch (status) {
            case REQUEST_FAILED:
            case HTTP_NOT_FOUND:
            case HTTP_UNPROCESSABLE_ENTITY:
            case HTTP_INTERNAL_SERVICE_ERROR:
            case HTTP_BAD_GATEWAY:
            case HTTP_SERVICE_NOT_AVAILABLE:
                return true;
            default:
                return false;
        }
    }

    /**
     * This is package-private, so code outside this package reads the status only through the
     * public predicates.
     */
    enum ResponseStatus {
        HTTP_STATUS_SUCCESSFUL,
        HTTP_STATUS_UNSUCCESSFUL,
        HTTP_NOT_FOUND,
        HTTP_UNPROCESSABLE_ENTITY,
        HTTP_INTERNAL_SERVICE_ERROR,
        HTTP_BAD_GATEWAY,
        HTTP_SERVICE_NOT_AVAILABLE,
        RESPONSE_INVALID,
        REQUEST_FAILED,
        REQUEST_INVALID,
        SSL_ERROR,
        REQUEST_NETWORK_FAILED
    }
}
