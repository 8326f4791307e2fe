/*
 * Holds one enabled flag for a feature, false until set.
 */
package com.garrobex.security.mtd.policy;

public class FeaturePolicy {
  public boolean mEnabled = false;
}
