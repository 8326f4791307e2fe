// Stand-in for the secure-container SDK internal com.solmetro.gd.transfer.tfpzj (the analytics push-token holder;
// keeps the token or the last error code).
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

    public void updateTokenState(boolean needed) { tokenNeeded = needed; }
}
