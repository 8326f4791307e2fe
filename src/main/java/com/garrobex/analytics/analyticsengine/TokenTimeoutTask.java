/*
 * Push-token timeout that acts on the receiver's fields.
 */
package com.garrobex.analytics.analyticsengine;

import com.solmetro.gd.transfer.tfpzj;

/**
 * Gives up on a push token that did not arrive in time.
 */
class TokenTimeoutTask implements Runnable {
    /** Error code reported when the token times out. */
    static final int TIMEOUT = 1002;
    private final GdAnalyticsReceiver receiver;

    TokenTimeoutTask(GdAnalyticsReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // Nothing is pending when the token has already arrived or an earlier timeout has run, so
        // a late run changes nothing.
        if (!receiver.tokenPending) {
            return;
        }
        // The pending flag is cleared before the teardown, so the receiver stops treating the
        // request as open.
        receiver.tokenPending = false;
        receiver.gdApi.unregisterReceiver(receiver.pushChannelReceiver);
        receiver.pushReceiverRegistered = false;
        receiver.pushToken = "";
        if (receiver.tokenCallback != null) {
            ((tfpzj) receiver.tokenCallback).jcf(TIMEOUT);
        }
    }
}
