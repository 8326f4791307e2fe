package com.garrobex.security.mtd.datacollection;

import android.content.BroadcastReceiver;

/**
 * Base of the sensors' broadcast receivers.
 */
abstract class ActionReceiver extends BroadcastReceiver {
}
