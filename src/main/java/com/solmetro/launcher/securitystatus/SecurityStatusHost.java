package com.solmetro.launcher.securitystatus;

/**
 * Marker type with no methods; RiskAdapter casts it to SecurityStatusActivity to open reports.
 */
public interface SecurityStatusHost {}
// generic interface to represent security status screen host
