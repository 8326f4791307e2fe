package com.artifex.sonui.editor;

/**
 * Load events for a session opened from the start Uri.
 */
class UriSessionLoadListener implements SODocSession.SODocSessionLoadListener {

    UriSessionLoadListener(DocOpenLayoutListener listener) {
        this.outer = listener;
    }

    final DocOpenLayoutListener outer;

    @Override
    public void onSelectionChanged(int finish, int start) {
        outer.docView.onSelectionMonitor(finish, start);
    }

    @Override
    public void onCancel() {
        // Here the UI is disabled before the load status is updated, the reverse of the other
        // listeners.
        outer.docView.disableUI();
        outer.docView.updateLoadStatus();
    }

    @Override
    public void onDocComplete() {
        // Once the view has finished, completion, error and page load events are ignored.
        // Selection, cancel and layout events still pass through.
        if (outer.docView.mFinished)
            return;

        outer.docView.updateLoadStatus();
        outer.docView.onDocCompleted();
    }

    @Override
    public void onError(int err, final int status) {
        if (outer.docView.mFinished)
            return;
        outer.docView.disableUI();
        outer.docView.updateLoadStatus();
        // no message when the open was cancelled by the user
        if (!(outer.docView.mSession.isCancelled() && err == 6))
        {
            String message = Utilities.getOpenErrorDescription(outer.docView.getContext(), err);
            Utilities.showMessage(outer.activity,
                    outer.docView.getContext().getString(R.string.sodk_editor_error),
                    message);
        }
    }

    @Override
    public void onLayoutCompleted() {
        NUIDocView.markLayoutCompleted(outer.docView);
        outer.docView.onLayoutChanged();
    }

    @Override
    public void onPageLoad(int loadedPage) {

        if (outer.docView.mFinished)
            return;

        outer.docView.updateLoadStatus();
        outer.docView.onPageLoaded(loadedPage);
    }

}
