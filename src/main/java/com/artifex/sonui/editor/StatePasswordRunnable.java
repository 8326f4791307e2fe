package com.artifex.sonui.editor;

/**
 * Forwards the session's password request to the view's password listener.
 */
class StatePasswordRunnable implements Runnable {
    StatePasswordRunnable(DocOpenLayoutListener listener) {
        this.openListener = listener;
    }

    final DocOpenLayoutListener openListener;

    @Override
    public void run() {
        openListener.docView.mPasswordListener.onPasswordRequired();
    }
}
