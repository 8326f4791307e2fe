package com.solmetro.launcher.security;

import com.solmetro.launcher.button.ButtonActions.ButtonAction;
import com.solmetro.launcher.button.ButtonActions.ChangeSecurityStatusAction;

import java.util.function.Predicate;

class GroupFilterPredicate implements Predicate {


    @Override
    public boolean test(Object t) {
        // Accepts only ChangeSecurityStatusAction; the cast throws ClassCastException for any
        // non-ButtonAction.
        return (ButtonAction) t instanceof ChangeSecurityStatusAction;
    }

    GroupFilterPredicate(BisStatusManager manager) {}
}
