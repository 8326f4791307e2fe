/*
 * Turns a launcher Request into the headers and body of an Apache HttpUriRequest before it is
 * sent. addHeaders and addBody each act on the same request object in place, and
 * ServiceRequestFactory calls them in that order.
 */
package com.solmetro.launcher.http;

import com.solmetro.gd.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import com.solmetro.gd.apache.http.client.methods.HttpUriRequest;
import com.solmetro.gd.apache.http.entity.StringEntity;
import com.solmetro.launcher.request.url.ServerUrl;
import com.solmetro.launcher.net.request.MessageBody;
import com.solmetro.launcher.net.request.Request;

import java.io.UnsupportedEncodingException;

public class RequestDecorator {

	private final HttpUriRequest request;
	private final ServerUrl tokenProvider;
	private final Request requestInfo;

	public RequestDecorator(HttpUriRequest request, Request requestInfo, ServerUrl tokenProvider) {
		this.request = request;
		this.tokenProvider = tokenProvider;
		this.requestInfo = requestInfo;
	}

	/**
	 * Adds fixed headers first, then the request's own headers; addHeader appends, so a custom
	 * header with the same name as a fixed one is sent twice.
	 */
	public void addHeaders() {

		request.addHeader("Accept", requestInfo.getContentType().getMimeType());
		request.addHeader("x-user-agent", "android");
		request.addHeader("x-gc-version", "2.3");

		// Both auth headers carry the token from tokenProvider, and each getToken call fetches it
		// again.
		request.addHeader("X-Good-GD-AuthToken", tokenProvider.getToken());
		request.addHeader("X-Auth-Token", tokenProvider.getToken());

		for (Request.Header header : requestInfo.getHeaders()) {
			request.addHeader(header.name, header.value);
		}
	}

	public void addBody() {
		// A body is attached only to entity-enclosing methods such as POST and PUT; a body on a
		// GET or DELETE is dropped without notice.
		if (requestInfo.hasBody() && request instanceof HttpEntityEnclosingRequestBase) {

			HttpEntityEnclosingRequestBase enclosingRequest = (HttpEntityEnclosingRequestBase) request;
			final MessageBody body = requestInfo.getBody();

			try {

				StringEntity httpEntity = new StringEntity(body.serialize(), "UTF-8");
				enclosingRequest.setEntity(httpEntity);
				// Content-Type comes from the body itself, so it can differ from the Accept type
				// set in addHeaders.
				enclosingRequest.addHeader("Content-Type", body.getContentType().getMimeType());
			} catch (UnsupportedEncodingException e) {
				// On this path the request goes out with neither entity nor Content-Type.
				e.printStackTrace();
			}
		}
	}
}
