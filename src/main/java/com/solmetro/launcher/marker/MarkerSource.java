/*
 * Empty type under which MarkerService is passed; PersonalizationService casts it back to
 * register.
 */
package com.solmetro.launcher.marker;

public interface MarkerSource {
}
