/*
 * Load callbacks for a document opened from an existing session, each forwarded to the doc view.
 * Unlike the state and Uri listeners, none of them checks mFinished; the error path acts only
 * while the session is still open, and doc completion also refreshes the page number text.
 */
package com.artifex.sonui.editor;

class SessionLoadListener implements SODocSession.SODocSessionLoadListener {

    SessionLoadListener(DocOpenLayoutListener listener) {
        this.openListener = listener;
    }

    final DocOpenLayoutListener openListener;

    @Override
    public void onSelectionChanged(int finish, int start) {
        openListener.docView.onSelectionMonitor(finish, start);
    }

    @Override
    public void onCancel() {
        // Status is updated before the UI is disabled; the Uri listener does these in the reverse
        // order.
        openListener.docView.updateLoadStatus();
        openListener.docView.disableUI();
    }

    @Override
    public void onDocComplete() {
        openListener.docView.updateLoadStatus();
        openListener.docView.onDocCompleted();
        openListener.docView.setPageNumberText();
    }

    @Override
    public void onError(int err, final int status) {
        // If the session is no longer open, the error is dropped with no UI change and no message.
        if (openListener.docView.mSession.isOpen()) {
            openListener.docView.disableUI();
            openListener.docView.updateLoadStatus();
            // no message when the open was cancelled by the user
            if (!(openListener.docView.mSession.isCancelled() && err == 6)) {
                // Utilities turns the error code into the text shown to the user.
                String message = Utilities.getOpenErrorDescription(openListener.docView.getContext(), err);
                Utilities.showMessage(openListener.activity,
                        openListener.docView.getContext().getString(R.string.sodk_editor_error),
                        message);
            }
        }
    }

    @Override
    public void onLayoutCompleted() {
        // Layout is marked complete on the doc view before onLayoutChanged runs.
        NUIDocView.markLayoutCompleted(openListener.docView);
        openListener.docView.onLayoutChanged();
    }

    @Override
    public void onPageLoad(int loadedPage) {
        openListener.docView.updateLoadStatus();
        openListener.docView.onPageLoaded(loadedPage);
    }
}
