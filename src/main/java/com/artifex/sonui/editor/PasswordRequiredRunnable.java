/*
 * Forwards a session's password request to the doc view's password listener, which
 * DocOpenLayoutListener checked for null before installing this.
 */
package com.artifex.sonui.editor;

class PasswordRequiredRunnable implements Runnable {
    PasswordRequiredRunnable(DocOpenLayoutListener listener) {
        this.openListener = listener;
    }

    final DocOpenLayoutListener openListener;

    @Override
    public void run() {
        openListener.docView.mPasswordListener.onPasswordRequired();
    }
}
