/*
 * Runs one collection pass off the calling thread. It calls the registry's startAll and then its
 * stopAll with the context given at construction, and does nothing once the pass ends.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;

import com.garrobex.security.mtd.AsyncTaskBase;
import com.solmetro.gd.uxx.psj;

import base.util.diagnostics.logging.LogHelper;

class CollectionTask extends AsyncTaskBase<Void, Void, Void> {
  private Context context;

  CollectionTask(Context context) {
    this.context = context;
  }

  @Override
  protected Void doInBackground(Void... params) {
    psj.eahy(new Throwable(), "DCSDCW", "");
    SensorRegistry.getInstance().startAll(this.context);
    SensorRegistry.getInstance().stopAll(this.context);
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
  }

  @Override
  protected void onCancelled() {
    // Cancellation only writes a log entry.
    LogHelper.log("DCSDCW", "");
  }
}
