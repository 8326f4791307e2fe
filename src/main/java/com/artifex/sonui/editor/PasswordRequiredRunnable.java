package com.artifex.sonui.editor;

/**
 * Forwards the session's password request to the view's password listener.
 */
class PasswordRequiredRunnable implements Runnable {
    PasswordRequiredRunnable(DocOpenLayoutListener listener) {
        this.outer = listener;
    }

    final DocOpenLayoutListener outer;

    @Override
    public void run() {
        outer.docView.mPasswordListener.onPasswordRequired();
    }
}
