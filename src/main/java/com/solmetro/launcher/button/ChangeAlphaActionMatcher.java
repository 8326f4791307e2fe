/*
 * Matches any ChangeButtonAlphaAction, whatever its mode. The controller uses it to find the
 * newest pending alpha change.
 */
package com.solmetro.launcher.button;

import java.util.function.Predicate;

class ChangeAlphaActionMatcher implements Predicate {
    @Override
    public boolean test(Object object) {
        return object instanceof ChangeButtonAlphaAction;
    }

    ChangeAlphaActionMatcher(LauncherButtonController controller) {
    }
}
