/*
 * Runnable posted on the dispatcher's handler that resubmits the same RequestTask, so it is
 * deduplicated again.
 */
package com.solmetro.launcher.request;

import com.solmetro.launcher.net.request.RequestTask;

class DelayedRetry implements Runnable {

	final AsyncRequestDispatcher owner;
	final RequestTask request;
	
	DelayedRetry(AsyncRequestDispatcher owner, RequestTask request) {
		this.owner = owner;
		this.request = request;
	}
	
	@Override
	public void run() {
		owner.submit(request);
	}
}
