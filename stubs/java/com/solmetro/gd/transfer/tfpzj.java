// Stand-in for the secure-container SDK internal com.solmetro.gd.transfer.tfpzj (the analytics push-token holder;
// keeps the token or the last error code; a token is asked for when one is needed and none is held).
package com.solmetro.gd.transfer;

import com.garrobex.analytics.analyticsengine.PushTokenCallback;

public class tfpzj implements TokenManager, PushTokenCallback {
    private volatile String token;
    private volatile int errorCode;
    private volatile boolean tokenNeeded;

    public tfpzj() {
    }

    public void eahy(String token) { this.token = token; }

    public void jcf(int errorCode) { this.errorCode = errorCode; }

    public void updateTokenState(boolean needed) {
        tokenNeeded = needed;
        com.garrobex.analytics.analyticsengine.GdAnalyticsReceiver engine = com.garrobex.analytics.analyticsengine.GdAnalyticsReceiver.getInstance();
        if (!needed) engine.closePushChannel();
        else if (token == null || token.isEmpty()) engine.requestPushToken(0, this);
    }

    public String getToken() { return token; }

    public int getErrorCode() { return errorCode; }
}
