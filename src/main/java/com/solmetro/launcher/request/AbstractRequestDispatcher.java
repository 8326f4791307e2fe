/*
 * Base for dispatchers that hold an HTTP client and a request factory for their subclasses.
 * Callers use submit, which forwards to the subclass's enqueue.
 */
package com.solmetro.launcher.request;

import com.solmetro.gd.net.GDHttpClient;
import com.solmetro.launcher.net.request.RequestTask;

public abstract class AbstractRequestDispatcher {

	/**
	 * Builds the HTTP requests and handles the responses for a dispatcher.
	 */
	public interface RequestFactory {

	}
	
	private final GDHttpClient httpClient;
	private final RequestFactory requestFactory;
	
	public AbstractRequestDispatcher(GDHttpClient httpClient, RequestFactory requestFactory) {
		this.httpClient = httpClient;
		this.requestFactory = requestFactory;
	}
	
	protected GDHttpClient getHttpClient() {
		return httpClient;
	}
	
	/**
	 * Public entry point; DelayedRetry also resubmits through here.
	 */
	public void submit(RequestTask request) {
		enqueue(request);
	}
	
	protected RequestFactory getRequestFactory() {
		return requestFactory;
	}
	
	protected abstract void enqueue(RequestTask request);
}
