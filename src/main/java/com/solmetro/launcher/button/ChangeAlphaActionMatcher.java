package com.solmetro.launcher.button;

import java.util.function.Predicate;

/**
 * Matches any ChangeButtonAlphaAction, whatever its mode.
 */
class ChangeAlphaActionMatcher implements Predicate {
    @Override
    public boolean test(Object object) {
        ButtonAction action = (ButtonAction) object;
        return action instanceof ChangeButtonAlphaAction;
    }

    ChangeAlphaActionMatcher(LauncherButtonController controller) {
    }
}
