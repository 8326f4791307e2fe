// Stand-in for the secure-container SDK class com.solmetro.gd.transfer.BaseRequest (the analytics upload request
// base; the upload service is not rebuilt, so nothing calls the hooks).
package com.solmetro.gd.transfer;

import com.solmetro.gd.callback.ErrorCallback;
import com.solmetro.gd.callback.ResultCallback;
import com.solmetro.gd.request.RequestContext;

public class BaseRequest {
    public BaseRequest(RequestContext context, ResultCallback callback, ErrorCallback errorCallback) {
    }

    protected void onResponse(HttpResponse2 response) {
    }

    protected void onComplete() {
    }
}
