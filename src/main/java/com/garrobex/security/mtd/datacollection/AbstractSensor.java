/*
 * Holds the state every sensor shares and the default behaviour of the Sensor methods. start
 * stores the context, marks the sensor running and stamps lastRunTime, while stop only clears
 * running and refresh only restamps lastRunTime. report, the level callbacks and reset do nothing,
 * and getLevel returns 0, so a subclass overrides only what it uses.
 */
package com.garrobex.security.mtd.datacollection;

import android.content.Context;

import com.solmetro.gd.config.zgfkv;

import base.util.diagnostics.logging.LogHelper;

abstract class AbstractSensor implements Sensor {
  long lastRunTime;
  long lastReportTime;
  int sensorId;
  boolean running = false;
  Context context;
  /**
   * One reporter, fetched when the class loads, is shared by every subclass instance.
   */
  static zgfkv reporter = zgfkv.ugpnv();

  @Override
  public void start(Context context) throws Exception {
    LogHelper.log("DCBAS", "");
    this.context = context;
    running = true;
    lastRunTime = System.currentTimeMillis();
    // -1 means nothing has been reported since this start.
    lastReportTime = -1L;
  }

  @Override
  public void stop(Context context) {
    LogHelper.log("DCBAS", "");
    if (running) {
      running = false;
    }
  }

  @Override
  public int getSensorId() {
    return sensorId;
  }

  @Override
  public void refresh() {
    lastRunTime = System.currentTimeMillis();
  }

  @Override
  public void report() {
  }

  @Override
  public void onLevelChanged(float newLevel) {
  }

  @Override
  public void onLevelReported(float levelToBeReported) {
  }

  @Override
  public float getLevel() {
    return 0.0F;
  }

  @Override
  public void reset() {
  }
}
