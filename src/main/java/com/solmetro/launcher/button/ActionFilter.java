package com.solmetro.launcher.button;

import com.solmetro.launcher.button.ButtonAction;

/**
 * Defines filter for button action.
 *
 */
public interface ActionFilter {
    /**
     * Checks if given button action passes filter.
     * 
     * @param action
     *            button action.
     * @return true if action passes, false otherwise
     */
    boolean accepts(ButtonAction action);
}
