/*
 * Marker type for the listener passed through web app loading; the shown code casts it to
 * LauncherController.
 */
package com.solmetro.launcher.webapps;

public interface WebAppCallback {
}
