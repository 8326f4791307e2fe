/*
 * Empty type for the receiver passed to MarkerService.createService, which later casts it to
 * PersonalizationService.
 */
package com.solmetro.launcher.marker;

public interface MarkerSink {
}
