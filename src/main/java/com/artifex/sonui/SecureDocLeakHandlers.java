/*
 * Implements the editor's data-leak callbacks: save-as, share, open-in, image insertion, printing
 * and saving on pause. Exports and inserted images are staged under two "dataleak" roots, and
 * their paths go into tempFiles, which finaliseDataLeakHandlers walks and clears; files leave the
 * app only as FileProvider content URIs. Save-as passes through ChoosePathActivity,
 * SaveAsPathChooser and ReplaceDecisionListener to saveToChosenPath. Image insertion runs in
 * order: an insert handler starts a picker or camera, onActivityResult sets pendingImagePath, and
 * doInsert consumes it. The saving, opening and printing flags stop a second request of the same
 * kind while one runs.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.artifex.solib.ArDkDoc;
import com.artifex.solib.ConfigOptions;
import com.artifex.solib.MuPDFDoc;
import com.artifex.solib.SODocSaveListener;
import com.artifex.solib.SOSecureFS;
import com.artifex.solib.a_2;
import com.artifex.solib.d_2;
import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.NUIActivity;
import com.artifex.sonui.editor.NUIDocView;
import com.artifex.sonui.editor.PrintHelperPdf;
import com.artifex.sonui.editor.SOCustomSaveComplete;
import com.artifex.sonui.editor.SODataLeakHandlers;
import com.artifex.sonui.editor.SODocSession;
import com.artifex.sonui.editor.SOFileDatabase;
import com.artifex.sonui.editor.SOFileState;
import com.artifex.sonui.editor.SOSaveAsComplete;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class SecureDocLeakHandlers implements SODataLeakHandlers {
    protected Activity activity;
    /**
     * Directory for exported save-as files; built in initDataLeakHandlers and always ends with a
     * separator, so callers append names directly.
     */
    protected String tempRoot;
    /**
     * Cache directory, also ending with a separator, under which createTempFilePath paths, camera
     * photos and copied gallery images are placed.
     */
    private String cacheRoot;
    /**
     * Stays null until initDataLeakHandlers finishes; every path added is passed to d_2.e by
     * finaliseDataLeakHandlers, which then empties the list.
     */
    private ArrayList<String> tempFiles = null;
    /**
     * Holds the dialog from the latest showWaitDialog call; doInsert's task dismisses it and sets
     * it back to null.
     */
    protected ProgressDialog progressDialog;
    /**
     * Makes pauseHandler only run its callback while a print started by printHandler is in
     * progress.
     */
    private boolean printing = false;
    /**
     * Package-private so SaveAsPathChooser and ReplaceCancelAction can clear it; beginSaveAs sets
     * it and ignores further calls while it is true.
     */
    boolean saving = false;
    /**
     * Shared re-entry guard for shareHandler, openInHandler and openPdfInHandler.
     */
    private boolean opening = false;
    protected SOSecureFS secureFs;
    protected ConfigOptions options;
    protected String securePath;
    protected String securePrefix;
    /**
     * Image waiting for doInsert: set before the camera starts for a photo, or by onActivityResult
     * after a gallery pick.
     */
    private String pendingImagePath;
    /**
     * View that doInsert will insert into; set by both insert handlers and cleared when a pick or
     * capture is cancelled.
     */
    private NUIDocView pendingDocView;

    // Saves the document to the chosen AppFile; mode 2 exports it as PDF.
    static void saveToChosenPath(SecureDocLeakHandlers handlers, int mode, AppFile file, SOSaveAsComplete cb) {
        // The PDF branch never reads cb, which matters because saveAsPdfHandler passes null.
        if (mode == 2) {
            SODocSession ds = NUIDocView.currentNUIDocView().getSession();
            ds.getFileState();
            // Each export gets a fresh random directory under tempRoot with the AppFile's path
            // appended, so two exports of the same name do not overwrite each other.
            String path = handlers.tempRoot + UUID.randomUUID() + File.separator + file.path;
            d_2.d(new File(path).getParent());
            // Registered before the export starts, so finaliseDataLeakHandlers sees the path
            // whatever the result.
            handlers.tempFiles.add(path);
            handlers.showWaitDialog(handlers.activity.getString(R.string.sodk_editor_please_wait), "", false);
            // The wait dialog is shown before the asynchronous call, and SaveCompleteListener gets
            // the file, path and session it needs to finish.
            ds.getDoc().q(path, false, new SaveCompleteListener(handlers, file, path, ds));
        }
        else if (cb.onFilenameSelected(file.displayName)) {
            // Reached only when onFilenameSelected accepted the display name; the listener
            // receives the file state and cb so it can report the result.
            SODocSession ds = NUIDocView.currentNUIDocView().getSession();
            SOFileState fileState = ds.getFileState();
            handlers.showWaitDialog(handlers.activity.getString(R.string.sodk_editor_please_wait), "", false);
            ds.getDoc().p(fileState.getInternalPath(), new SaveAsListener(handlers, file, fileState, ds, cb));
        }
        else {
            // Refused name: result code 1 with no save; SaveAsPathChooser.onCancel uses code 2 for
            // a cancelled chooser.
            cb.onComplete(1, null);
        }
    }

    // mode 1 sends the file, modes 2 and 3 open it in a viewer.
    static void launchShare(SecureDocLeakHandlers handlers, final String docPath, final int mode, String title)
    {
        File saveFile = new File(docPath);
        Uri fileUri;
        try
        {
            // The authority is the package name plus ".provider"; getUriForFile throws if no
            // FileProvider with that authority covers the file, which lands in the catch.
            String authority = handlers.activity.getPackageName()+".provider";
            fileUri = FileProvider.getUriForFile(handlers.activity, authority, saveFile);
        }
        catch (Exception ex)
        {
            // Any failure to build the URI shows an error and returns before an intent is created.
            Utilities.showMessage(handlers.activity, handlers.activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_share_error_title), handlers.activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_no_documents_found));
            return;
        }

        // get mime type
        String mimeType = Utilities.getMimeType(fileUri.toString());

        Intent intent = null;
        if (mode == 1)
        {
            // share as data
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            intent.setType(mimeType);
        }
        else if (mode == 2 || mode == 3)
        {
            // share as view data
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, mimeType);
        }

        // Lets the receiving app read the content URI without any storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        handlers.activity.startActivity(Intent.createChooser(intent, title));
    }

    private void beginSaveAs(int mode, String path, SOSaveAsComplete cb) {
        if (saving)
            return;
        saving = true;

        NUIDocView.currentNUIDocView().getSession().getFileState().getUserPath();
        // This value becomes the suffix SaveAsPathChooser adds after a dot for non-PDF saves.
        String extension = d_2.o(path);
        Context context = activity.getApplicationContext();
        File file = new File(path);
        // Checks for a file of the same name directly inside the d_2.t(context) directory, the
        // same base that tempRoot is built from.
        boolean exists = new File(d_2.t(context), file.getName()).exists();
        String name = file.getName();

        // For a known file, suggest the name given by its entry.
        String saveName = file.getName();
        if (exists) {
            // Entries are compared case-insensitively by entry.uri; newDocTemplates are searched
            // before templates, and the labeled block lets the first match leave both loops, so
            // the first hit wins.
            search:
            {
                for (DocEntry entry : ExplorerActivity.newDocTemplates) {
                    if (name.equalsIgnoreCase(entry.uri)) {
                        saveName = entry.originalPath;
                        break search;
                    }
                }
                for (DocEntry entry : ExplorerActivity.templates) {
                    if (name.equalsIgnoreCase(entry.uri)) {
                        saveName = entry.originalPath;
                        break search;
                    }
                }
            }
        }

        // Set before the chooser opens so pauseHandler skips its save while the chooser is in
        // front; SaveAsPathChooser and the replace actions set it back to false when they finish.
        SOFileState.mDontAutoOpen = true;
        // The mode goes both to the activity and to the listener, which uses it to pick ".pdf" or
        // the original extension; saveName is offered as the default name.
        ChoosePathActivity.start(activity, mode, new SaveAsPathChooser(this, mode, extension, cb), saveName);
    }

    public void doInsert() {
        final NUIDocView view;
        final String path;

        path = pendingImagePath;
        view = pendingDocView;
        // Returns quietly unless both an image and a target view are pending, e.g. after a
        // cancelled pick cleared them.
        if ((path == null) || (view == null))
            return;

        // Insert the image after a short delay.
        pendingDocView = null;
        // Both fields are cleared before the task is posted, so a second doInsert call before it
        // runs finds nothing and returns.
        pendingImagePath = null;
        // new Handler() binds to the calling thread's Looper, so the insert runs later on that
        // same thread.
        final Handler handler = new Handler();
        final Runnable insertTask = new Runnable() {
            public void run() {
                view.doInsertImage(path);
                if (progressDialog != null)
                {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        };
        // After a 50 ms delay the image is inserted and then any wait dialog is dismissed.
        handler.postDelayed(insertTask, 50);
    }

    public void trackTempFile(String filePath)
    {
        tempFiles.add(filePath);
    }

    public void finaliseDataLeakHandlers() {
        // The null check lets this run even when initialisation never reached creating the list;
        // clearing makes a second call do nothing.
        if(tempFiles != null) {
            for (int i=0; i<tempFiles.size(); i++) {
                d_2.e(tempFiles.get(i));
            }
            tempFiles.clear();
        }
    }

    protected void showWaitDialog(String title, String text, boolean cancel) {
        // Replaces the stored dialog reference; cancel decides whether the user can dismiss it,
        // and is false for saves and true for image insertion.
        progressDialog = new ProgressDialog(activity, R.style.sodk_editor_alert_dialog_style);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancel);
        progressDialog.setTitle(title);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    /**
     * Builds a path in a fresh random directory under cacheRoot without creating it, so callers
     * mkdirs the parent. With an extension, which callers pass with its dot, the last suffix is
     * replaced: "Report.docx" with ".pdf" gives "<uuid>/Report.pdf", and "notes" gives
     * "<uuid>/notes.pdf". A null extension keeps the name.
     */
    public String createTempFilePath(String name, String extension) {
        String outputName;
        int i;
        if (extension == null) {
            outputName = cacheRoot + UUID.randomUUID() + File.separator + name;
        }
        else {
            String temp = name;
            // Concatenating with "" turns a null name into the string "null" instead of throwing.
            temp = "" + temp;
            i = temp.lastIndexOf(".");
            if (i >= 0) {
                temp = temp.substring(0, i);
            }
            temp = temp + extension;
            outputName = cacheRoot + UUID.randomUUID() + File.separator + temp;
        }
        return outputName;
    }

    /**
     * Must run before any other handler. Every caught failure leaves secureFs null.
     */
    public void initDataLeakHandlers(Activity hostActivity, ConfigOptions configOptions) throws IOException {
        options = configOptions;
        activity = hostActivity;
        pendingDocView = null;
        pendingImagePath = null;

        try {
            secureFs = a_2.g();
            if(secureFs == null) {
                // A null result is routed to the ClassNotFoundException branch, which only logs at
                // info level.
                throw new ClassNotFoundException();
            }
            securePath = secureFs.getSecurePath();
            securePrefix = secureFs.getSecurePrefix();
        } catch (ExceptionInInitializerError err) {
            Log.e("DataLeakHandlers", String.format("DataLeakHandlers experienced unexpected exception [%s]", "ExceptionInInitializerError"));
        } catch (LinkageError err) {
            Log.e("DataLeakHandlers", String.format("DataLeakHandlers experienced unexpected exception [%s]", "LinkageError"));
        } catch (SecurityException err) {
            Log.e("DataLeakHandlers", String.format("DataLeakHandlers experienced unexpected exception [%s]", "SecurityException"));
        } catch (ClassNotFoundException err) {
            Log.i("DataLeakHandlers", "SecureFS implementation unavailable");
        }

        tempRoot = d_2.t(activity) + File.separator + "dataleak" + File.separator;

        // Create the directory if it is not available.
        if(!d_2.m(tempRoot)) {
            // Throwing here or below leaves tempFiles null, so trackTempFile and
            // insertPhotoHandler would then fail, while finaliseDataLeakHandlers still copes.
            if (!d_2.d(tempRoot))
                throw new IOException();
        }

        cacheRoot = activity.getCacheDir() + File.separator + "dataleak" + File.separator;
        File path = new File(cacheRoot);
        // Create if not exists
        if (!path.exists() && !path.mkdirs())
            throw new IOException();

        tempFiles = new ArrayList<String>();
    }

    public void insertImageHandler(NUIDocView view) throws UnsupportedOperationException {
        if (!options.s())
            throw new UnsupportedOperationException();
        // Only the view is recorded; the image path is filled in when the request-code-10 result
        // arrives.
        pendingDocView = view;
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        Intent chooser = Intent.createChooser(galleryIntent, "Select Image");
        activity.startActivityForResult(chooser, 10);
    }

    public void insertPhotoHandler(NUIDocView view) throws UnsupportedOperationException {
        if (!options.z())
            throw new UnsupportedOperationException();
        pendingDocView = view;
        // Chosen before the camera starts because the camera writes to it through EXTRA_OUTPUT and
        // the code-11 result does not carry it; tracked at once, so even a cancelled capture's
        // path reaches finaliseDataLeakHandlers.
        pendingImagePath = cacheRoot + UUID.randomUUID() + ".jpg";
        tempFiles.add(pendingImagePath);

        String authority = activity.getApplicationContext().getPackageName()+".provider";
        Uri photoUri = FileProvider.getUriForFile(activity, authority, new File(pendingImagePath));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Grant flags apply to the intent's data and ClipData URIs, not extras, so the output URI
        // is also set as ClipData for the camera app to get write access.
        cameraIntent.setClipData(ClipData.newRawUri(null, photoUri));
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        activity.startActivityForResult(cameraIntent, 11);
    }

    public void launchUrlHandler(String url) throws UnsupportedOperationException {
        if (!options.u())
            throw new UnsupportedOperationException();

        // Any exception from parsing or starting the viewer, such as no app handling the URL, is
        // caught and ignored without a message.
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        }
        catch(Exception e)
        {
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (resultCode != Activity.RESULT_OK) {
                // Cancelled: both pending fields are cleared so doInsert has nothing to do.
                pendingDocView = null;
                pendingImagePath = null;
                return;
            }

            Uri uri = data.getData();
            // Reset first so any failure below leaves no pending image and no wait dialog.
            pendingImagePath = null;
            boolean isDocument = DocumentsContract.isDocumentUri(activity, uri);
            if (isDocument) {
                // Copy the document's content to a local file.
                ContentResolver resolver = activity.getContentResolver();
                String type = resolver.getType(uri);
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                String extension = mime.getExtensionFromMimeType(type);
                // The copy goes under cacheRoot, like the camera photo. If the MIME type maps to no
                // extension, the name ends in ".null".
                String pathname = this.cacheRoot
                        + UUID.randomUUID() + "." + extension;

                InputStream input = null;
                FileOutputStream output = null;
                try {
                    byte[] buffer = new byte[4096];
                    input = activity.getContentResolver().openInputStream(uri);
                    output = new FileOutputStream(pathname);
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                    input.close();
                    output.flush();
                    output.close();

                    // Tracked and published only after the copy finishes, so a failed copy leaves
                    // pendingImagePath null.
                    tempFiles.add(pathname);
                    pendingImagePath = pathname;
                } catch (Exception e) {
                    Log.e("DataLeakHandlers", "getRealPathFromURI(): Failed to copy image for insertion.");
                    try {
                        if (input != null) input.close();
                        if (output != null) output.close();
                    } catch (IOException ignore) {}
                }
            }
            else {
                // Non-document URIs: a content URI is resolved by d_2.h and the result tracked; a
                // file URI is used in place and not tracked; any other scheme leaves no pending
                // image.
                String scheme = uri.getScheme();
                // make sure we clean up any temp file after use
                if (scheme != null && scheme.equalsIgnoreCase("content")) {
                    // find the image, and pull in as a temporary file
                    pendingImagePath = d_2.h(activity, uri);
                    tempFiles.add(pendingImagePath);
                } else if (scheme != null && scheme.equalsIgnoreCase("file")) {
                    pendingImagePath = uri.getPath();
                }
            }
            // This wait dialog is cancelable and is dismissed by doInsert's task after the insert.
            if (pendingImagePath != null)
                showWaitDialog(activity.getString(R.string.sodk_editor_please_wait), "", true);
        }
        else if (requestCode == 11) {

            // Request code 11 is the camera capture; pendingImagePath was already set by
            // insertPhotoHandler, so success only needs the wait dialog.
            if (resultCode != Activity.RESULT_OK) {
                pendingDocView = null;
                pendingImagePath = null;
                return;
            }

            showWaitDialog(activity.getString(R.string.sodk_editor_please_wait), "", true);
        }
    }

    public void saveAsHandler(String path, ArDkDoc doc, SOSaveAsComplete cb) throws UnsupportedOperationException {

        if (!options.C())
            throw new UnsupportedOperationException();

        // Starts the chooser flow with this path's extension; cb receives the final result code.
        beginSaveAs(1,path,cb); // 1=officetype
    }

    public void saveAsPdfHandler(String path, ArDkDoc doc) throws UnsupportedOperationException {

        if (!options.D())
            throw new UnsupportedOperationException();

        // No callback here; the PDF branch of saveToChosenPath never reads cb and
        // SaveAsPathChooser.onCancel checks it for null.
        beginSaveAs(2,path,null); // 2=pdftype
    }

    public void shareHandler(String path, ArDkDoc doc) throws UnsupportedOperationException  {

        if (!options.G())
            throw new UnsupportedOperationException();

        // prevent rapid-fire
        if (opening)
            return;
        // Stays true until the save listener clears it, at once on error or a second after a
        // successful launch.
        opening = true;

        SODocSession ds = NUIDocView.currentNUIDocView().getSession();
        final SOFileState fileState = ds.getFileState();
        String tempPath = null;

        // Read before the save so the success path can set the file state's changes flag from the
        // pre-save value.
        final boolean was_modified = ds.getDoc().getHasBeenModified();

        String openedPath;
        // Uses the base name of the user path when there is one, else of the opened path, e.g.
        // "/docs/Report.docx" gives "Report.docx".
        if (fileState.getUserPath() != null)
            openedPath = new File(fileState.getUserPath()).getName();
        else
            openedPath = new File(fileState.getOpenedPath()).getName();
        // A null extension keeps the name; the random directory is created next because
        // createTempFilePath does not create it.
        tempPath = createTempFilePath(openedPath,null);
        new File(tempPath).getParentFile().mkdirs(); // make the dir

        final String exportPath = tempPath;

        ds.getDoc().p(fileState.getInternalPath(), new SODocSaveListener() {
            public void onComplete(int error, int detail) {
                if (error == 0) {
                    d_2.c(fileState.getInternalPath(), exportPath, true);
                    // exportPath is tracked for finaliseDataLeakHandlers and sent with
                    // ACTION_SEND, mode 1 of launchShare.
                    trackTempFile(exportPath);
                    fileState.setHasChanges(was_modified);
                    launchShare(SecureDocLeakHandlers.this,exportPath,1,activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_share_with));

                    Handler h = new Handler();
                    // Keeps opening set for 1000 ms after the chooser appears, so repeat taps in
                    // that second are ignored.
                    h.postDelayed(new Runnable() {
                        public void run() {
                            opening = false;
                        }
                    }, 1000);
                }
                else {
                    // The detail value is formatted into the localized error message, and opening
                    // is released straight away.
                    String msg = String.format(activity.getString(R.string.sodk_editor_error_saving_document_code), detail);
                    Utilities.showMessage(activity, activity.getString(R.string.sodk_editor_error), msg);
                    opening = false;
                }
            }
        });
    }

    public void postSaveHandler(final SOSaveAsComplete cb) {

        SODocSession ds = NUIDocView.currentNUIDocView().getSession();

        // With no session or file state the method returns without calling cb.
        if (ds == null)
            return;

        SOFileState fs = ds.getFileState();
        if (fs == null)
            return;

        ds.createThumbnail(fs);

        // The foreign data holds the AppFile id; when it is null nothing further happens and cb is
        // not called.
        String fileStringId = fs.getForeignData();

        if (fileStringId != null)
        {
            // A null parse result throws NullPointerException, and a result that is not an
            // AppFileSecure fails the cast with ClassCastException.
            if ((AppFileSecure) AppFile.parse(fileStringId) == null)
                throw new NullPointerException();

            AppFile af = AppFile.parse(fileStringId);
            af.displayName = fs.getInternalPath();

            // signIn reports back through onStatus: Fail shows an error and reports code 1, any
            // other result reports 0.
            af.signIn(BaseActivity.getCurrentActivity(), new AppFile.StatusCallback() {
                public void onStatus(AppFile.ResultCode result) {
                    if (result == AppFile.ResultCode.Fail) {
                        Activity current = BaseActivity.getCurrentActivity();
                        Utilities.showMessage(current, current.getString(R.string.sodk_editor_error), current.getString(com.artifex.sonui.editor.R.string.sodk_editor_error_saving_document));
                        cb.onComplete(1, null);
                    } else {
                        cb.onComplete(0, null);
                    }
                }
            });
        }
    }

    /**
     * Every early return below runs onComplete synchronously; only the final path runs it from the
     * save listener, after success or an error message.
     */
    public void pauseHandler(final ArDkDoc doc, boolean showBackgroundMessage, final Runnable onComplete) {

        if (printing) {
            // we have another activiy running in front, no need for the doc opened
            onComplete.run();
            return;
        }

        if (activity instanceof NUIActivity && ((NUIActivity)activity).childIntent() != null) {
            // we have another activiy running in front, no need for the doc opened
            onComplete.run();
            return;
        }

        if (doc.i() == 0) {
            // doc not opened, nothing to save.
            onComplete.run();
            return;
        }

        // Note:
        // autoOpen will be false if we've got a popup up open with the file browser
        // popped, which means we've got to do something else to allow for the case of the user
        // tapping the screen while the browser is popped, and we bring up the main menu, which causes
        // a pause of the activity.

        if (SOFileState.mDontAutoOpen || !options.b()) {
            // Skipped while a save-as chooser is open, because beginSaveAs sets mDontAutoOpen, or
            // when the options check fails.
            onComplete.run();
            return;
        }

        if (!doc.c()) {
            onComplete.run();
            return;
        }

        SODocSession ds = NUIDocView.currentNUIDocView().getSession();
        final SOFileState fileState = ds.getFileState();

        // must be a load error.
        if (ds.hasLoadError()) {
            onComplete.run();
            return;
        }

        // Both flags are read before the save; success stores their OR, so a change recorded
        // earlier is not lost: was_modified false and prev_has_changes true still gives true.
        final boolean was_modified = doc.getHasBeenModified();
        final boolean prev_has_changes = fileState.hasChanges();

        doc.p(fileState.getInternalPath(), new SODocSaveListener() {
            public void onComplete(int error, int detail) {

                if (error == 0) {
                    // update the filestate so that it knows to reopen this doc.
                    fileState.setHasChanges(was_modified || prev_has_changes);
                    // A copy of the file state is stored as the auto-open entry after
                    // updateAccess, while the live state only gets its changes flag.
                    SOFileState fs = new SOFileState(fileState);
                    fs.updateAccess();
                    fs.setHasChanges(was_modified || prev_has_changes);
                    SOFileState.setAutoOpen(activity.getApplicationContext(), fs);
                    NUIDocView view = NUIDocView.currentNUIDocView();
                    if (view != null)
                        view.forceReloadAtResume(); // so doc view gets correct doc, scroll etc
                } else {
                    String msg = String.format(activity.getString(R.string.sodk_editor_error_saving_document_code), detail);
                    Utilities.showMessage(activity, activity.getString(R.string.sodk_editor_error), msg);
                }

                if (onComplete != null)
                    onComplete.run();

            }
        });
    }

    public void printHandler(SODocSession ds) throws UnsupportedOperationException {

        if (!options.A())
            throw new UnsupportedOperationException();

        ArDkDoc doc = ds.getDoc();
        if (doc instanceof MuPDFDoc)
        {
            SOFileState fileState = ds.getFileState();
            // A session without a file state falls back to one rebuilt from
            // Utilities.getFileStateForPrint(); if that also fails, printing stops with a message.
            if (fileState == null)
            {
                // Check to see if a fileState has been provided for printing.
                SOFileDatabase fileDb = SOFileDatabase.getDatabase();
                fileState = SOFileState.fromString(Utilities.getFileStateForPrint(), fileDb);
                if (fileState == null)
                {
                    Utilities.showMessage(activity, activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_print_error_title), activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_print_unable_document));
                    return;
                }
            }

            // Password-protected PDFs are refused before anything is saved or printing is set.
            if (ds.isPasswordProtected())
            {
                Utilities.showMessage(activity, activity.getString(R.string.sodk_editor_printing_not_supported_title), activity.getString(R.string.sodk_editor_print_password_protected_pdf));
                return;
            }
            else {
                // Set before the save so pauseHandler skips its own save while printing; cleared
                // by PrintHelperPdf's completion runnable or on a save error.
                printing = true;
                final boolean was_modified = doc.getHasBeenModified();
                final boolean prev_has_changes = fileState.hasChanges();

                final SOFileState state = fileState;
                doc.p(fileState.getInternalPath(), new SODocSaveListener() {
                    public void onComplete(int error, int detail) {
                        if (error == 0) {
                            // update the fileState so that it knows to reopen this doc.
                            state.setHasChanges(was_modified || prev_has_changes);
                            NUIDocView view = NUIDocView.currentNUIDocView();
                            if (view != null)
                                view.forceReloadAtResume(); // so doc view gets correct doc, scroll etc

                            new PrintHelperPdf().printPDF(activity, state.getInternalPath(), new Runnable() {
                                @Override
                                public void run() {
                                    printing = false;
                                }
                            });
                        } else {
                            String msg = String.format(activity.getString(R.string.sodk_editor_error_saving_document_code), detail);
                            Utilities.showMessage(activity, activity.getString(R.string.sodk_editor_error), msg);
                            printing = false;
                        }
                    }
                });
            }
        }
        else
        {
            // Documents that are not MuPDFDoc go straight to PrintHelperPdf.print with no save
            // first.
            printing = true;
            new PrintHelperPdf().print(activity, doc, new Runnable() {
                @Override
                public void run() {
                    printing = false;
                }
            });
        }
    }

    public void openInHandler(final String oldPath, final ArDkDoc doc) throws UnsupportedOperationException {
        if (!options.w())
            throw new UnsupportedOperationException();

        // prevent rapid-fire
        if (opening)
            return;
        // Same guard and flow as shareHandler, but the result opens in a viewer through
        // ACTION_VIEW, mode 2 of launchShare.
        opening = true;

        SODocSession ds = NUIDocView.currentNUIDocView().getSession();
        final SOFileState fileState = ds.getFileState();
        String tempPath = null;

        final boolean was_modified = ds.getDoc().getHasBeenModified();

        String openedPath;
        if (fileState.getUserPath() != null)
            openedPath = new File(fileState.getUserPath()).getName();
        else
            openedPath = new File(fileState.getOpenedPath()).getName();
        tempPath = createTempFilePath(openedPath,null);
        new File(tempPath).getParentFile().mkdirs(); // make the dir

        final String exportPath = tempPath;

        ds.getDoc().p(fileState.getInternalPath(), new SODocSaveListener() {
            public void onComplete(int error, int detail) {
                if (error == 0) {
                    File exportFile = new File(exportPath);
                    exportFile.getParentFile().mkdirs(); // make the dir

                    d_2.c(fileState.getInternalPath(), exportPath, true);
                    trackTempFile(exportPath);

                    fileState.setHasChanges(was_modified);

                    launchShare(SecureDocLeakHandlers.this, exportPath, 2,activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_open_in));

                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            opening = false;
                        }
                    }, 1000);
                } else {
                    String msg = String.format(activity.getString(R.string.sodk_editor_error_saving_document_code), detail);
                    Utilities.showMessage(activity, activity.getString(R.string.sodk_editor_error), msg);
                    opening = false;
                }
            }
        });
    }

    public void openPdfInHandler(final String oldPath, final ArDkDoc doc) throws UnsupportedOperationException {
        if (!options.x())
            throw new UnsupportedOperationException();

        // prevent rapid-fire
        if (opening)
            return;
        opening = true;

        SODocSession ds = NUIDocView.currentNUIDocView().getSession();
        SOFileState fileState = ds.getFileState();

        String openedPath;
        if (fileState.getUserPath() != null)
            openedPath = new File(fileState.getUserPath()).getName();
        else
            openedPath = new File(fileState.getOpenedPath()).getName();
        // e.g. "Report.docx" becomes "<uuid>/Report.pdf" under cacheRoot.
        final String exportPath = createTempFilePath(openedPath, ".pdf");
        new File(exportPath).getParentFile().mkdirs(); // make the dir
        // Tracked before the export begins, so the path reaches finaliseDataLeakHandlers even if
        // the export fails.
        tempFiles.add(exportPath);

        ds.getDoc().q(exportPath, false, new SODocSaveListener() {
            public void onComplete(int error, int detail) {
                if (error == 0) {
                    // Mode 3 also uses ACTION_VIEW; unlike the other two exports, no file-state
                    // flag is changed here.
                    launchShare(SecureDocLeakHandlers.this, exportPath, 3, activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_open_pdf_in));

                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        public void run() {
                            opening = false;
                        }
                    }, 1000);
                } else {
                    String msg = String.format(activity.getString(R.string.sodk_editor_error_saving_document_code), detail);
                    Utilities.showMessage(activity, activity.getString(R.string.sodk_editor_error), msg);
                    opening = false;
                }
            }
        });
    }

    public void customSaveHandler(String path, ArDkDoc doc, String name, SOCustomSaveComplete cb) throws UnsupportedOperationException, IOException {
        // Nothing to do.
    }

}
