/*
 * Four launchpad states read by the adapter's binding and touch handling.
 */
package com.solmetro.launcher.launchpad;

public enum LaunchpadMode {
    NORMAL("normal"),
    SEARCH("search"),
    REORDERING("reordering"),
    MOVE_OUTSIDE("move_outside");

    LaunchpadMode(String mode) {
    }
}
