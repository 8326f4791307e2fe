package com.solmetro.launcher.policy;

/**
 * Marker interface for the launcher policy manager
 */
public interface PolicyHolder {
}
