package com.solmetro.launcher.launchpad.drag;

/**
 * Implemented by {@link com.solmetro.launcher.LaunchPadActivity}; asked by
 * {@link DragListener} to save the item order after items were moved.
 */
public interface LaunchPadRelay {

}
