/*
 * Adds a log entry to ScheduledSensor's start, written only after the parent start returns without
 * throwing.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;

import base.util.diagnostics.logging.LogHelper;

abstract class BaseDataCollector extends ScheduledSensor {
  @Override
  public void start(Context context) throws Exception {
    super.start(context);
    LogHelper.log("DCBF", "");
  }
}
