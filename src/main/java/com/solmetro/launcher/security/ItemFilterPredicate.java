/*
 * Predicate over button actions that accepts only ShowBadgeOnAction; the manager passed to the
 * constructor is not stored.
 */
package com.solmetro.launcher.security;

import com.solmetro.launcher.button.ButtonAction;
import com.solmetro.launcher.button.ShowBadgeOnAction;

import java.util.function.Predicate;

class ItemFilterPredicate implements Predicate {


    @Override
    public boolean test(Object t) {
        // A null argument yields false. A non-null object that is not a ButtonAction makes the
        // cast throw ClassCastException.
        return (ButtonAction) t instanceof ShowBadgeOnAction;
    }

    ItemFilterPredicate(BisStatusManager manager) {}
}
