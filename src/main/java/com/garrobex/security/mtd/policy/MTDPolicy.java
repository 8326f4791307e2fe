/*
 * Holds four sub-policies, each created at construction, so the fields start out non-null.
 */
package com.garrobex.security.mtd.policy;

/**
 * The threat-data policy handed out by the native configuration (SecurityConfig.getPolicy).
 */
public class MTDPolicy {
    public DataCollectionPolicy dataCollection = new DataCollectionPolicy();
    public AppListPolicy appList = new AppListPolicy();
    public DetectionPolicy detection = new DetectionPolicy();
    public FeaturePolicy feature = new FeaturePolicy();
}
