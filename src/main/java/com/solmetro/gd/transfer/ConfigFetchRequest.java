/*
 * Links a config fetch request to a token manager taken from the analytics receiver. Each HTTP
 * response passes its token state to that manager, but only while the entitlement does not report
 * the EID as activated. When the request completes, the token state is set to false whatever the
 * activation status.
 */
package com.solmetro.gd.transfer;

import com.garrobex.analytics.analyticsengine.DeviceEnvironment;
import com.garrobex.analytics.analyticsengine.GdAnalyticsReceiver;
import com.solmetro.gd.log.Logger;
import com.solmetro.gd.callback.ErrorCallback;
import com.solmetro.gd.callback.ResultCallback;
import com.solmetro.gd.request.RequestContext;

public class ConfigFetchRequest extends BaseRequest {
    private final Class tag = ConfigFetchRequest.class;
    private TokenManager tokenHandler;

    public ConfigFetchRequest(RequestContext context, ResultCallback callback, ErrorCallback errorCallback) {
        super(context, callback, errorCallback);
        // The token manager is looked up once at construction, so both hooks below use that same
        // instance.
        tokenHandler = GdAnalyticsReceiver.getInstance().getPushChannelListener();
    }

    @Override
    protected void onResponse(HttpResponse2 response) {
        // The entitlement is cast to GdAnalyticsReceiver, so any other entitlement type makes this
        // hook throw ClassCastException.
        if (!((GdAnalyticsReceiver) DeviceEnvironment.getEntitlement()).isEidActivated()) {
            tokenHandler.updateTokenState(response.getTokenState());
        }
    }

    @Override
    protected void onComplete() {
        Logger.info(tag, "All GET CONFIG/POST HISTORICAL requests completed, try to release GNP Token, if applicable");
        tokenHandler.updateTokenState(false);
    }
}
