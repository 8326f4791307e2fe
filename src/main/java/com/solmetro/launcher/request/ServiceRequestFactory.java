/*
 * Builds HTTP requests from launcher requests and decides what to do with their responses.
 * createRequest looks up the service's server, resolves the path against its base URL, picks the
 * HTTP method and adds headers and body. processResponse remembers a server that answered
 * successfully. For some failures it may ask for a retry by throwing RetryRequestException;
 * otherwise it hands the finished task to dispatch.
 */
package com.solmetro.launcher.request;

import android.text.TextUtils;

import com.solmetro.gd.apache.http.client.methods.HttpDelete;
import com.solmetro.gd.apache.http.client.methods.HttpGet;
import com.solmetro.gd.apache.http.client.methods.HttpPost;
import com.solmetro.gd.apache.http.client.methods.HttpPut;
import com.solmetro.gd.apache.http.client.methods.HttpRequestBase;
import com.solmetro.gd.apache.http.client.methods.HttpUriRequest;
import com.solmetro.launcher.net.ServerDirectory;
import com.solmetro.launcher.net.ServerEndpoint;
import com.solmetro.launcher.request.url.ServerUrl;
import com.solmetro.launcher.http.RequestDecorator;
import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.request.RequestTask;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.util.LauncherLog;

import java.net.URI;

public class ServiceRequestFactory implements AbstractRequestDispatcher.RequestFactory {

	/**
	 * Throws InvalidRequestException when the path is empty or the service has no usable base URL;
	 * the dispatcher turns that into an invalid-request response.
	 */
	public HttpUriRequest createRequest(RequestTask requestTask) throws InvalidRequestException {
		Request req = requestTask.getRequest();

		String service = req.getService();
		

		ServerEndpoint server = ServerDirectory.getServer(service);
				
		String url = (server != null) ? server.getUrl() : null;
		String path = req.getPath();

		// The server is stored before validation, so even a rejected request carries the looked-up
		// endpoint, possibly null, for processResponse.
		req.setServer(server);

		if (TextUtils.isEmpty(path)) {
			throw new InvalidRequestException("Request path can not be empty for service " + service);
		}

		if (TextUtils.isEmpty(url)) {
			throw new InvalidRequestException("Request base url can not be empty for service " + service);
		}

		URI fullUri = URI.create(url).resolve(path);

		Request.HttpMethod method = req.getMethod();

		HttpRequestBase httpRequest;

		switch (method){
			case GET:
				httpRequest = new HttpGet(fullUri);
				break;
			case PUT:
				httpRequest = new HttpPut(fullUri);
				break;
			case POST:
				httpRequest = new HttpPost(fullUri);
				break;
			case DELETE:
				httpRequest = new HttpDelete(fullUri);
				break;
			// Any other method value is sent as GET.
			default:
				httpRequest = new HttpGet(fullUri);
				break;
		}

        // The auth token is fetched for the same base URL the request was resolved against.
        RequestDecorator requestDecorator = new RequestDecorator(httpRequest, req,
                new ServerUrl(url));

        requestDecorator.addHeaders();
        requestDecorator.addBody();

		return httpRequest;
	}

	/**
	 * Runs on the main thread from onPostExecute; throwing makes the dispatcher resubmit the task
	 * instead of dispatching it.
	 */
	public void processResponse(RequestTask task) throws RetryRequestException {

		Request request = task.getRequest();
		Response response = task.getResponse();

		LauncherLog.info(this, new StringBuilder("RequestTask finished: status ").append(response.getHttpStatus())
				.append(" for url ").append(request.getPath()).toString());

		LauncherLog.verbose(this, "Request : " + request.describe());
		LauncherLog.verbose(this, "Response : " + response.describe());

		if (response.isSuccessful()) {

			// Only a successful response records which server served this service.
			ServerDirectory.rememberServer(request.getService(), request.getServer());

		} else if (response.isRetryable()){

			// A PUT or DELETE answered with 404 is not sent to another server
			boolean notFoundOnPutOrDelete = (request.getMethod() == Request.HttpMethod.PUT
					|| request.getMethod() == Request.HttpMethod.DELETE)
					&& response.getHttpStatus() == 404;

			// Retrying on another server needs a fallback known to ServerDirectory for the server
			// just used.
			if (!notFoundOnPutOrDelete
					&& ServerDirectory.hasFallback(request.getService(), request.getServer())) {
				LauncherLog.info(this, "Cannot connect to the current server," + "Trying another server..");
				// This retry carries no delay, so it is resubmitted as soon as the main handler
				// runs it.
				throw new RetryRequestException(task);
                }
        }

		// Network failures and invalid requests are not retried
		if (!task.getResponse().isNetworkFailed()
				&& !task.getResponse().isInvalidRequest()
				&& !task.isRetryable()) {
			throw new RetryRequestException(task, task.getRetryPolicy().getDelay());
		}
		
		// Reached only when no retry was requested, so each finished task is dispatched once.
		task.dispatch();
	}

}
