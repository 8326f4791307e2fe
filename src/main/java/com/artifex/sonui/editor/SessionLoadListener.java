package com.artifex.sonui.editor;

/**
 * Load events for a view attached to an existing session. Unlike the other load listeners, none of
 * its events are skipped when the view has finished.
 */
class SessionLoadListener implements SODocSession.SODocSessionLoadListener {

    SessionLoadListener(DocOpenLayoutListener listener) {
        this.outer = listener;
    }

    final DocOpenLayoutListener outer;

    @Override
    public void onSelectionChanged(int finish, int start) {
        outer.docView.onSelectionMonitor(finish, start);
    }

    @Override
    public void onCancel() {
        outer.docView.updateLoadStatus();
        outer.docView.disableUI();
    }

    @Override
    public void onDocComplete() {
        outer.docView.updateLoadStatus();
        outer.docView.onDocCompleted();
        // Only this listener refreshes the page number text on completion.
        outer.docView.setPageNumberText();
    }

    @Override
    public void onError(int err, final int status) {
        // Errors are shown only while the session is still open. A cancel with error 6 is shown
        // only if the session was not cancelled.
        if (outer.docView.mSession.isOpen()) {
            outer.docView.disableUI();
            outer.docView.updateLoadStatus();
            // no message when the open was cancelled by the user
            if (!(outer.docView.mSession.isCancelled() && err == 6)) {
                String message = Utilities.getOpenErrorDescription(outer.docView.getContext(), err);
                Utilities.showMessage(outer.activity,
                        outer.docView.getContext().getString(R.string.sodk_editor_error),
                        message);
            }
        }
    }

    @Override
    public void onLayoutCompleted() {
        NUIDocView.markLayoutCompleted(outer.docView);
        outer.docView.onLayoutChanged();
    }

    @Override
    public void onPageLoad(int loadedPage) {
        outer.docView.updateLoadStatus();
        outer.docView.onPageLoaded(loadedPage);
    }
}
