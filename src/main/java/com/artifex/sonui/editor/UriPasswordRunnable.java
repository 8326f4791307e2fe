package com.artifex.sonui.editor;

/**
 * Forwards the session's password request to the view's password listener.
 */
class UriPasswordRunnable implements Runnable {
    UriPasswordRunnable(DocOpenLayoutListener listener) {
        this.outer = listener;
    }

    final DocOpenLayoutListener outer;

    @Override
    public void run() {
        outer.docView.mPasswordListener.onPasswordRequired();
    }
}
