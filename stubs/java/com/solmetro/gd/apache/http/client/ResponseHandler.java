// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.client.ResponseHandler.
package com.solmetro.gd.apache.http.client;

import com.solmetro.gd.apache.http.HttpResponse;

import java.io.IOException;

public interface ResponseHandler<T> {
    T handleResponse(HttpResponse response) throws IOException;
}
