/*
 * Plain holder for app-list policy. The flags start false and the app and certificate allow and
 * block lists start empty; all are set and read through public fields.
 */
package com.garrobex.security.mtd.policy;

import java.util.ArrayList;

public class AppListPolicy {
  public boolean mEnabled = false;
  public boolean mSystemAppsScanEnabled = false;
  public boolean mApkWhiteListPriority = false;
  public boolean mApkBlackListPriority = false;
  public ArrayList mAppsWhiteList = new ArrayList();
  public ArrayList mCertWhiteList = new ArrayList();
  public ArrayList mAppsBlackList = new ArrayList();
  public ArrayList mCertBlackList = new ArrayList();
}
