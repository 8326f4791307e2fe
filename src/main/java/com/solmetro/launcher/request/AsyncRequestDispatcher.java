/*
 * Runs launcher requests in the background on a single worker thread and delivers results on the
 * main thread. Each submitted RequestTask becomes an AsyncTask that checks connectivity, builds
 * the HTTP request through ServiceRequestFactory, sends it and stores the Response on the task.
 * Tasks waiting or running are tracked by a key built from service, method, path and body, so a
 * new submission replaces an equal pending one. After completion the factory processes the
 * response. A RetryRequestException from it makes the task resubmit after the given delay through
 * the main-thread handler.
 */
package com.solmetro.launcher.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.solmetro.gd.apache.http.client.ResponseHandler;
import com.solmetro.gd.apache.http.client.methods.HttpUriRequest;
import com.solmetro.gd.net.GDHttpClient;
import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.http.ResponseDecoder;
import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.request.RequestTask;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.util.LauncherLog;

import java.io.IOException;
import java.net.SocketException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncRequestDispatcher extends AbstractRequestDispatcher {

	private final Executor executor;
	private final Handler handler;
	/**
	 * List keys compare element by element, so two requests with equal service, method, path and
	 * body text map to the same entry.
	 */
	private final Map<List<String>, RequestAsyncTask> pendingTasks = new ConcurrentHashMap<>();

	public AsyncRequestDispatcher(GDHttpClient httpClient, RequestFactory requestFactory) {
		super(httpClient, requestFactory);
		// One worker thread means requests run one at a time, in submission order.
		executor = Executors.newFixedThreadPool(1);
		// Main-looper handler used only for delayed retries, so resubmission happens on the main
		// thread.
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void enqueue(RequestTask request) {

		RequestAsyncTask newTask = new RequestAsyncTask(request);
		Request req = request.getRequest();

		// A pending task for the same request is replaced by the new one
		RequestAsyncTask oldTask = pendingTasks.put(requestKey(req), newTask);
		// cancel(false) does not interrupt a task already running. A cancelled AsyncTask gets
		// onCancelled instead of onPostExecute, so it never removes the newer task's entry.
		if (oldTask != null) {
			LauncherLog.info(this, new StringBuilder("Dropped a request: ")
					.append(req.describe()).toString());
			oldTask.cancel(false);
		}
		LauncherLog.info(this, new StringBuilder("Added a task, task count: ")
				.append(pendingTasks.size()).toString());

		newTask.executeOnExecutor(executor);
	}

	private List<String> requestKey(Request req) {
		// String.valueOf turns a null body into "null", so all bodiless requests share that key
		// element.
		final String body = String.valueOf(req.getBody());
		return Arrays.asList(req.getService(), req.getMethod().name(), req.getPath(), body + "");
	}

	private class RequestAsyncTask extends AsyncTask<Void, Void, RequestTask> {

		private final RequestTask request;

		public RequestAsyncTask(RequestTask request) {
			this.request = request;
		}

		@Override
		protected RequestTask doInBackground(Void... params) {

			ConnectivityManager connectivityManager = (ConnectivityManager) HostingApp.getInstance().
					getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

			// Without an active connection no HTTP request is built and a network-failed response
			// is stored instead.
			if (!isConnected) {
				request.setResponse(Response.networkFailed("No internet connection"));
			} else {
				ResponseDecoder httpResponseHandler = new ResponseDecoder();

				Response launcherResponse;

				try {
					// The cast requires the factory given to the constructor to be a
					// ServiceRequestFactory.
					HttpUriRequest httpUriRequest = ((ServiceRequestFactory) getRequestFactory())
							.createRequest(request);

					launcherResponse = sendRequest(httpUriRequest, httpResponseHandler);

				} catch (InvalidRequestException e) {
					LauncherLog.info(this, new StringBuilder("Invalid request: ")
							.append(e.getReason()).toString());
					launcherResponse = Response.invalidRequest(e.getReason());
				}

				request.setResponse(launcherResponse);
			}

			return request;
		}

		@Override
		protected void onPostExecute(RequestTask request) {

			// The entry is removed before the response is processed, so a retry submitted later
			// starts with no stale entry for its key.
			pendingTasks.remove(requestKey(request.getRequest()));
			LauncherLog.info(this, "Removed a task, task count: " + pendingTasks.size());

			try {
				final ServiceRequestFactory requestFactory = (ServiceRequestFactory) getRequestFactory();
				requestFactory.processResponse(request);
			} catch (RetryRequestException e) {
				LauncherLog.info(this, new StringBuilder("Request needs to restart for ")
						.append(e.getRequest().getRequest().getPath()).append(" after ")
						.append(e.getDelay()).append("ms").toString());
				// A delay of 0 posts the retry to run on the next pass of the main looper.
				postRetry(AsyncRequestDispatcher.this, e.getRequest(), e.getDelay());
			}
		}

		/**
		 * The client passes the reply to the ResponseDecoder. A null result or an IOException ends
		 * in a request-failed response, while a SocketException becomes an SSL-error response with
		 * its message.
		 */
		private Response sendRequest(HttpUriRequest httpRequest,
				ResponseHandler<Response> httpResponseHandler) {

			Response launcherResponse = null;

			try {
				launcherResponse = getHttpClient().execute(httpRequest, httpResponseHandler);

				if (launcherResponse != null) {
					LauncherLog.info(this, "Request sent out. " + this.request.getRequest().describe());
					return launcherResponse;
				}
			} catch (SocketException e) {
				LauncherLog.error(this, new StringBuilder("SocketException: ")
						.append(e.getMessage()).append(" Invalidate caches").toString());
				launcherResponse = Response.sslError(e.getMessage());
			} catch (IOException e) {
				LauncherLog.error(this, new StringBuilder("IOException: ")
						.append(e.getMessage()).toString());
			}

			return launcherResponse != null ? launcherResponse : Response.requestFailed("Request failed.");
		}
	}

	/**
	 * Static so DelayedRetry's owner can be any dispatcher; it reaches the private handler
	 * directly.
	 */
	static void postRetry(AsyncRequestDispatcher dispatcher, RequestTask request, long delay) {
		dispatcher.handler.postDelayed(new DelayedRetry(dispatcher, request), delay);
	}
}
