/*
 * Reads status, headers and body out of an HttpResponse. Header names are lower-cased and grouped
 * into lists, and the body is read fully into a byte array. A missing entity or a read failure
 * yields an empty body.
 */
package com.solmetro.launcher.http;

import com.solmetro.gd.apache.http.Header;
import com.solmetro.gd.apache.http.HttpEntity;
import com.solmetro.gd.apache.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ResponseWrapper {

	private final HttpResponse response;

	public ResponseWrapper(HttpResponse response) {
		this.response = response;
	}

	public int getStatusCode() {
		return response.getStatusLine().getStatusCode();
	}

	/**
	 * A null header array yields an empty map, not an empty HeaderMap copy.
	 */
	public Map<String, List<String>> getHeaders() {
		Header[] responseHeaders = response.getAllHeaders();
		if (responseHeaders == null) {
			return Collections.emptyMap();
		}

		HeaderMap headers = new HeaderMap();
		for (Header header : responseHeaders) {
			headers.addHeader(header);
		}

		return headers.toMap();
	}

	public byte[] getBody() {
		byte[] body;
		HttpEntity responseEntity = response.getEntity();
		try {
			if (responseEntity != null) {
				InputStream content = responseEntity.getContent();
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int read;
				// Reads in 1024-byte chunks; a 2500-byte body arrives as 1024, 1024 and 452 bytes,
				// and the loop ends when read returns -1.
				while ((read = content.read(buffer)) != -1) {
					output.write(buffer, 0, read);
				}
				body = output.toByteArray();
			} else {
				body = new byte[]{};
			}
		} catch (IOException e) {
			body = new byte[]{};
		}

		return body;
	}

	private static class HeaderMap {

		private final Map<String, List<String>> headers = new HashMap<String, List<String>>();

		public void addHeader(Header header) {

			// Locale.US keeps case mapping fixed; "Set-Cookie" and "set-cookie" both go to one
			// key, and their values keep arrival order.
			String headerName = header.getName().toLowerCase(Locale.US);
			List<String> headerValues;

			if (headers.containsKey(headerName)) {
				headerValues = headers.get(headerName);
			} else {
				headerValues = new ArrayList<String>();
				headers.put(headerName, headerValues);
			}

			headerValues.add(header.getValue());
		}

		public Map<String, List<String>> toMap() {
			// Only the outer map is copied; the value lists are the same objects.
			return new HashMap<String, List<String>>(headers);
		}
	}
}
