/*
 * Runs when the user declines to replace an existing file: it clears the owning handler's
 * save-in-progress flag and turns auto-open back on.
 */
package com.artifex.sonui;

import com.artifex.sonui.editor.SOFileState;

class ReplaceCancelAction implements Runnable {
    final ReplaceDecisionListener decision;

    ReplaceCancelAction(ReplaceDecisionListener decision) {
        super();
        this.decision = decision;
    }

    public void run() {
        this.decision.chooser.owner.saving = false;
        SOFileState.mDontAutoOpen = false;
    }
}
