/*
 * Lets the HTTP client build a launcher Response from the raw reply: status, grouped headers and
 * the fully read body come from ResponseWrapper.
 */
package com.solmetro.launcher.http;

import com.solmetro.gd.apache.http.HttpResponse;
import com.solmetro.gd.apache.http.client.ResponseHandler;
import com.solmetro.launcher.net.response.Response;

public class ResponseDecoder implements ResponseHandler<Response> {

	@Override
	public Response handleResponse(HttpResponse response) {

		ResponseWrapper responseWrapper = new ResponseWrapper(response);
		return Response.fromResponse(responseWrapper.getStatusCode(), responseWrapper.getHeaders(),
				responseWrapper.getBody());
	}
}
