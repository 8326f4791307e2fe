package com.solmetro.launcher.launchpad.drag;

/**
 * Implemented by {@link com.solmetro.launcher.LaunchPadActivity}; told by
 * {@link DragListener} when the favorites or apps list becomes empty or non-empty.
 */
public interface LaunchPadHost {
}
