/*
 * Logs an error under the given id with the entitlement's eEcoId appended to the message in a
 * bracketed suffix.
 */
package com.solmetro.gd.transfer;

import common.text.LogHelper;

import com.garrobex.analytics.analyticsengine.DeviceEnvironment;
import com.garrobex.analytics.analyticsengine.GdAnalyticsReceiver;
import com.solmetro.gd.log.Logger;

public class ExceptionReporter {
    public void report(Object errorId, String message) {
        // If the entitlement is not a GdAnalyticsReceiver, this cast throws ClassCastException and
        // nothing is logged.
        GdAnalyticsReceiver receiver = (GdAnalyticsReceiver) DeviceEnvironment.getEntitlement();
        String eEcoId = receiver.getEEcoId();
        String temporaryLogMessage = LogHelper.newBuilder( message )
                .append( String.format( ", [Security team temporary exception : %s]", eEcoId ) ).toString();
        Logger.error( errorId, temporaryLogMessage );
    }
}
