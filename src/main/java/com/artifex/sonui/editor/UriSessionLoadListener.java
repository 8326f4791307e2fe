/*
 * Load callbacks for a document opened from the start Uri. Doc completion, errors and page loads
 * are ignored once the view has finished, while selection changes, cancel and layout completion
 * always reach the doc view. An error disables the UI and shows a message unless the session was
 * cancelled and the code is 6.
 */
package com.artifex.sonui.editor;

class UriSessionLoadListener implements SODocSession.SODocSessionLoadListener {

    UriSessionLoadListener(DocOpenLayoutListener listener) {
        this.openListener = listener;
    }

    final DocOpenLayoutListener openListener;

    @Override
    public void onSelectionChanged(int finish, int start) {
        openListener.docView.onSelectionMonitor(finish, start);
    }

    @Override
    public void onCancel() {
        // The UI is disabled before status is updated here, the reverse of the session and state
        // listeners.
        openListener.docView.disableUI();
        openListener.docView.updateLoadStatus();
    }

    @Override
    public void onDocComplete() {
        if (openListener.docView.mFinished)
            return;

        openListener.docView.updateLoadStatus();
        openListener.docView.onDocCompleted();
    }

    @Override
    public void onError(int err, final int status) {
        // Errors after the view has finished are dropped, so no message appears over a closing
        // view.
        if (openListener.docView.mFinished)
            return;
        openListener.docView.disableUI();
        openListener.docView.updateLoadStatus();
        // no message when the open was cancelled by the user
        if (!(openListener.docView.mSession.isCancelled() && err == 6))
        {
            String message = Utilities.getOpenErrorDescription(openListener.docView.getContext(), err);
            Utilities.showMessage(openListener.activity,
                    openListener.docView.getContext().getString(R.string.sodk_editor_error),
                    message);
        }
    }

    @Override
    public void onLayoutCompleted() {
        // Not guarded by mFinished, so layout completion is marked even after the view has
        // finished.
        NUIDocView.markLayoutCompleted(openListener.docView);
        openListener.docView.onLayoutChanged();
    }

    @Override
    public void onPageLoad(int loadedPage) {

        // Pages loading after the view has finished are ignored.
        if (openListener.docView.mFinished)
            return;

        openListener.docView.updateLoadStatus();
        openListener.docView.onPageLoaded(loadedPage);
    }

}
