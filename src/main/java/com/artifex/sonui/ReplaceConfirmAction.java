/*
 * Runs when the user agrees to replace an existing file: it saves to the chosen file through
 * saveToChosenPath with the chooser's mode and callback, then turns auto-open back on.
 */
package com.artifex.sonui;

import com.artifex.sonui.editor.SOFileState;

class ReplaceConfirmAction implements Runnable {
    final ReplaceDecisionListener decision;

    ReplaceConfirmAction(ReplaceDecisionListener decision) {
        super();
        this.decision = decision;
    }

    public void run() {
        SecureDocLeakHandlers.saveToChosenPath(this.decision.chooser.owner, this.decision.chooser.mode, this.decision.file, this.decision.chooser.complete);
        SOFileState.mDontAutoOpen = false;
    }
}
