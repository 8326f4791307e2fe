/*
 * Supplies three document actions: custom save, URL launch and printing. Each is gated by a flag
 * on the inherited options object and throws UnsupportedOperationException when that flag is off.
 * Save and provider print both write the document under a subfolder of the secure temporary path,
 * strip the secure prefix from the result and pass it to the shared SOBBDServiceListener instance.
 * Provider printing allows one job at a time through providerPrinting, which is set before any
 * work starts. When providers are not used, printing falls back to the superclass.
 */
package com.artifex.sonui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.artifex.solib.ArDkDoc;
import com.artifex.solib.SODocSaveListener;
import com.artifex.solib.d_2;
import com.artifex.sonui.editor.SOCustomSaveComplete;
import com.artifex.sonui.editor.SODocSession;
import com.artifex.sonui.editor.SOFileDatabase;
import com.artifex.sonui.editor.SOFileState;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.io.File;
import java.io.IOException;

public class DocActionHandler extends SecureDocLeakHandlers
{
    /**
     * True while a provider print is in progress; a second printHandler call during that time
     * returns without printing.
     */
    private boolean providerPrinting = false;

    public DocActionHandler() {
        super();
    }

    @Override
    public void customSaveHandler(String newPath, ArDkDoc doc, final String accountId, final SOCustomSaveComplete onCustomSaveComplete) throws UnsupportedOperationException, IOException {

        // Custom save is refused unless options.i() is true.
        if (!this.options.i())
            throw new UnsupportedOperationException();

        // Uploads go under <temp path>/uploads/. The folder is created on first use, and an
        // IOException is thrown if it neither exists nor can be made.
        String userFolder = this.secureFs.getTempPath() + File.separator + "uploads" + File.separator;
        if (!this.secureFs.fileExists(userFolder) && !this.secureFs.createDirectory(userFolder)) {
            throw new IOException();
        }
        // newPath is appended unchanged, so it must be a name relative to the uploads folder.
        final String tempPath = userFolder + newPath;

        SOFileState.mDontAutoOpen = true;

        doc.p(tempPath, new SODocSaveListener() {
           public void onComplete(int result, int reason) {
                // A result of 0 is success. The saved path, minus the secure prefix, goes to
                // saveChanges, whose return value tells the callback whether a response is still
                // pending. Any other result reports code 1 and false.
                if (result == 0) {
                    // For example, with secure prefix "/sec" and tempPath "/sec/t/uploads/a.docx",
                    // the service receives "/t/uploads/a.docx".
                    String[] tempFileArray = {tempPath.replace(DocActionHandler.this.secureFs.getSecurePrefix(), "")};
                    SOBBDServiceListener bbdService = SOBBDServiceListener.getInstance();
                    boolean pendingResponse = bbdService.saveChanges(DocActionHandler.this.activity, tempFileArray, accountId);
                    onCustomSaveComplete.onComplete(0, null, pendingResponse);
                } else {
                    onCustomSaveComplete.onComplete(1, null, false);
                }
            }
        });
    }

    @Override
    public void launchUrlHandler(String url) throws UnsupportedOperationException {
        // URL launching is refused unless options.u() is true.
        if (!this.options.u())
            throw new UnsupportedOperationException();

        try {

            // When options.G() is true, the URL goes to any app that handles ACTION_VIEW;
            // otherwise it goes to the service listener's openUrl. Any exception from either route
            // is caught and dropped, so the user gets no message.
            if (this.options.G()) {
                Intent it = new Intent("android.intent.action.VIEW", Uri.parse(url));
                this.activity.startActivity(it);
            } else {
                SOBBDServiceListener.getInstance().openUrl(this.activity, url, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Send the document to the printer, through a print provider when one is available.
     *
     * @param session SODocSession that has the document file open
     * @throws java.lang.UnsupportedOperationException if printing is not possible
     */
    @Override
    public void printHandler(final SODocSession session) throws UnsupportedOperationException {

        // Printing needs at least one of two flags: options.A(), which leads to superclass
        // printing, or options.F(), which leads to provider printing.
        if (!this.options.A() && !this.options.F())
            throw new UnsupportedOperationException();

        final ArDkDoc doc = session.getDoc();
        final SOBBDServiceListener bbdService = SOBBDServiceListener.getInstance();

        // The provider route is taken only when F() is on and a provider is available. Otherwise,
        // if A() is on, the superclass prints instead.
        if (this.options.F() && bbdService.printProvidersAvailable()) {
            // check if a print job is in progress before starting another
            if (this.providerPrinting) {
                return;
            }
            // Cleared 1000 ms after the file is handed to the service, or at once on a folder or
            // save failure.
            this.providerPrinting = true;

            // make sure we have a folder we can write to
            String printFolder = secureFs.getTempPath()+ File.separator + "print" + File.separator;
            if (!secureFs.fileExists(printFolder) && !secureFs.createDirectory(printFolder))
            {
                Log.e("CustomDataLeakHandlers", "Error: Cannot create temporary folder '" + printFolder + "'");
                this.providerPrinting = false;
                return;
            }

            // fetch the file state
            SOFileState state;
            // A file state stored for printing elsewhere takes priority over the session's own. It
            // is rebuilt from its string form and then cleared, so it is used for only one print.
            if (Utilities.getFileStateForPrint() != null) {
                SOFileDatabase db = SOFileDatabase.getDatabase();
                state = SOFileState.fromString(Utilities.getFileStateForPrint(), db);
                Utilities.setFileStateForPrint(null);
            } else {
                state = session.getFileState();
            }

            // make sure the file is open
            if (!d_2.m(state.getInternalPath())) {
                state.openFile(state.isTemplate());
            }

            // decide if we need to save it first
            final boolean modified = doc.getHasBeenModified();
            SOFileState.mDontAutoOpen = true;

            // make up a temporary path to print to
            final String printPath = printFolder + new File(state.getOpenedPath()).getName();

            // if unmodified just print it directly
            if (!modified) {

                // Nothing has changed, so the internal file is copied straight to the print path
                // without saving.
                d_2.c(state.getInternalPath(), printPath, true);
                String[] printPaths = {printPath.replace(secureFs.getSecurePrefix(), "")};
                bbdService.printFile(activity, printPaths, null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        providerPrinting = false;
                    }
                }, 1000);
                return;
            }

            final SOFileState fileState = state;

            // The wait dialog is dismissed first thing in the save callback, on success and on
            // failure alike.
            showWaitDialog(activity.getString(R.string.sodk_editor_please_wait), "", false);

            // save to temp print path
            doc.p(state.getInternalPath(), new SODocSaveListener() {

                public void onComplete(int result, int reason) {
                    progressDialog.dismiss();
                    if (result == 0) {
                        // copy to a clean temp path for printing
                        d_2.c(fileState.getInternalPath(), printPath, true);

                        String[] printPaths = {printPath.replace(secureFs.getSecurePrefix(), "")};
                        // modified is always true on this branch, so the state keeps its
                        // has-changes mark after the save.
                        fileState.setHasChanges(modified);

                        bbdService.printFile(activity, printPaths, null);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                providerPrinting = false;
                            }
                        }, 1000);
                    } else {
                        // On a failed save, the reason code is shown in the error message and the
                        // busy flag is cleared at once.
                        String msg = String.format(activity.getString(R.string.sodk_editor_error_saving_document_code), reason);
                        Utilities.showMessage(activity, activity.getString(R.string.sodk_editor_error), msg);
                        providerPrinting = false;
                    }
                }
            });
        } else if (this.options.A()){
            super.printHandler(session);
        }
    }
}
