/*
 * Predicate over button actions that accepts only ChangeSecurityStatusAction; the manager passed
 * to the constructor is not stored.
 */
package com.solmetro.launcher.security;

import com.solmetro.launcher.button.ButtonAction;
import com.solmetro.launcher.button.ChangeSecurityStatusAction;

import java.util.function.Predicate;

class GroupFilterPredicate implements Predicate {


    @Override
    public boolean test(Object t) {
        // A null argument yields false. A non-null object that is not a ButtonAction makes the
        // cast throw ClassCastException.
        return (ButtonAction) t instanceof ChangeSecurityStatusAction;
    }

    GroupFilterPredicate(BisStatusManager manager) {}
}
