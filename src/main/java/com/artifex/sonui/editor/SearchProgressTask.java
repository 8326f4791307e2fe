package com.artifex.sonui.editor;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Delayed task that shows the search progress dialog only if the same search is still running when
 * it fires.
 */
class SearchProgressTask implements Runnable {
    final NUIDocView docView;
    final int requestId;   // identify which search this dialog is for

    SearchProgressTask(NUIDocView docView, int requestId) {
        this.docView = docView;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        // if a search is still in progress and still wants the dialog, then display it

        docView.searchProgressPending = false;

        if (!docView.searchInProgress)    // ignore if no search is running
            return;

        if (requestId != docView.searchRequestId)   // ignore if this is an old search
            return;

        if (docView.getDoc() == null)
            return;

        // The dialog is created once and reused; only its message and cancel button are set again
        // on each run.
        if (docView.searchDialog == null) {
            docView.searchDialog = new ProgressDialog(docView.getContext(), R.style.sodk_editor_alert_dialog_style);
        }

        docView.searchDialog.setMessage(docView.getResources().getString(R.string.sodk_editor_searching) + "...");
        docView.searchDialog.setCancelable(false);
        // With setCancelable(false), this button is the only way to close the dialog and stop the
        // search.
        docView.searchDialog.setButton(ProgressDialog.BUTTON_NEGATIVE,
                docView.getResources().getString(R.string.sodk_editor_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        docView.getDoc().cancelSearch();
                    }
                });
        docView.searchDialog.show();

    }
}
