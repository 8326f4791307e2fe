// Stand-in for the document engine's document screen (com.artifex.sonui.editor.NUIDocView): a title,
// a command bar whose every action goes through the registered SODataLeakHandlers, a page list and
// the page view (DocView). It creates and drives the project's glue (DocOpenLayoutListener, load
// listeners, DocUpdateTask, SaveDocRunnable/SaveAsRunnable, SearchProgressTask, camera permission).
package com.artifex.sonui.editor;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import com.artifex.solib.ArDkDoc;
import com.artifex.solib.ClipboardHandler;
import com.artifex.solib.ConfigOptions;
import com.artifex.solib.DocLibrary;
import com.artifex.solib.FileUtils;
import com.artifex.solib.a_2;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NUIDocView extends FrameLayout {
    /** asked when a document needs a password */
    public interface PasswordListener {
        void onPasswordRequired();
    }

    /** the page list's data */
    public static class PageAdapter {
        ArDkDoc doc;
        public void setDoc(ArDkDoc doc) { this.doc = doc; }
        public int getCount() { return doc == null ? 0 : doc.i(); }
    }

    private static NUIDocView current;

    final Activity activity;
    final Handler handler = new Handler(Looper.getMainLooper());
    DocView mDocView, pageView;
    DocView mPagesView, pageListView;
    PageAdapter mAdapter = new PageAdapter();
    String mCurrentTab = "file";
    boolean mIsSession, mIsTemplate, mStartupComplete, mFinished, updateInProgress, searchProgressPending, searchInProgress;
    int searchRequestId;
    ProgressDialog searchDialog;
    SODocSession mSession;
    String mCurrentPath, mForeignData, mCustomDocData;
    ConfigOptions mDocCfgOptions;
    SOFileState mFileState, mState;
    SOFileDatabase mFileStateStore;
    PasswordListener mPasswordListener;
    DocLibrary mLibrary;
    Uri mStartUri;
    SODataLeakHandlers mSaveHandlers;
    boolean mCreateThumbnail, layoutCompleted, forceReload, sentBack;
    SODocSession.SODocSessionLoadListenerCustom mCustomListener;
    final List<String> deleteOnClose = new ArrayList<>();
    final LinearLayout toolbar;
    final TextView titleView, statusView;
    final EditText searchText;

    public NUIDocView(Activity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(activity);
        root.addView(titleView);
        HorizontalScrollView bar = new HorizontalScrollView(activity);
        toolbar = new LinearLayout(activity);
        bar.addView(toolbar);
        root.addView(bar);
        searchText = new EditText(activity);
        searchText.setSingleLine();
        statusView = new TextView(activity);
        root.addView(statusView);
        LinearLayout content = new LinearLayout(activity);
        mPagesView = pageListView = new DocView(activity, true);
        mDocView = pageView = new DocView(activity);
        content.addView(mPagesView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        content.addView(mDocView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 4));
        root.addView(content, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(root);
        mPasswordListener = () -> { if (mSession != null) mSession.passwordRequired(); };
        addCommands();
        current = this;
    }

    /** the command bar; subclasses add their own after these */
    void addCommands() {
        command(R.string.sodk_editor_save, this::doSave);
        command(R.string.engine_save_as, () -> new SaveAsRunnable(this, null, false).run());
        command(R.string.engine_export_pdf, () -> mSaveHandlers.saveAsPdfHandler(docName(), getDoc()));
        command(R.string.sodk_editor_share, () -> mSaveHandlers.shareHandler(docName(), getDoc()));
        command(R.string.sodk_editor_open_in, () -> mSaveHandlers.openInHandler(docName(), getDoc()));
        command(R.string.sodk_editor_open_pdf_in, () -> mSaveHandlers.openPdfInHandler(docName(), getDoc()));
        command(R.string.sodk_editor_print, () -> mSaveHandlers.printHandler(mSession));
        command(R.string.engine_insert_image, () -> mSaveHandlers.insertImageHandler(this));
        command(R.string.engine_insert_photo, () -> runWithCameraPermission(() -> guarded(() -> mSaveHandlers.insertPhotoHandler(this))));
        command(R.string.sodk_editor_copy, this::doCopy);
        command(R.string.engine_paste, this::doPaste);
        toolbar.addView(searchText, new LinearLayout.LayoutParams(300, LayoutParams.WRAP_CONTENT));
        command(R.string.engine_search, () -> doSearch(searchText.getText().toString()));
    }

    /** a command button; an UnsupportedOperationException from a handler means the action is disabled */
    Button command(int label, Runnable action) {
        Button b = new Button(getContext());
        b.setText(label);
        b.setOnClickListener(v -> guarded(action));
        toolbar.addView(b);
        return b;
    }

    static void guarded(Runnable action) {
        try {
            action.run();
        } catch (UnsupportedOperationException ignored) {
        }
    }

    public static NUIDocView currentNUIDocView() { return current; }
    static void clearCurrent(NUIDocView v) { if (current == v) current = null; }

    public SODocSession getSession() { return mSession; }
    ArDkDoc getDoc() { return mSession == null ? null : mSession.getDoc(); }
    String docName() {
        String p = mFileState != null ? (mFileState.getUserPath() != null ? mFileState.getUserPath() : mFileState.getOpenedPath()) : mCurrentPath;
        return p == null ? "" : new File(p).getName();
    }

    /** puts an image into the document (plain: a line naming it) */
    public void doInsertImage(String path) {
        ArDkDoc doc = getDoc();
        if (doc == null || path == null) return;
        doc.appendText("[image: " + new File(path).getName() + "]");
        handler.post(new DocUpdateTask(this, true));
        mDocView.refresh();
    }

    public void forceReloadAtResume() { forceReload = true; }

    // ---- set-up by NUIActivity

    void start(ConfigOptions opts, Intent intent) {
        mDocCfgOptions = opts;
        mSaveHandlers = Utilities.getDataLeakHandlers();
        mFileStateStore = SOFileDatabase.getDatabase();
        mStartUri = intent.getData();
        mState = SOFileState.fromString(intent.getStringExtra("STATE"), mFileStateStore);
        mForeignData = intent.getStringExtra("FOREIGN_DATA");
        mCreateThumbnail = intent.getBooleanExtra("CREATE_THUMBNAIL", false);
        mCustomDocData = intent.getStringExtra("CUSTOM_DOC_DATA");
        mIsTemplate = intent.getBooleanExtra("IS_TEMPLATE", false);
        String path = pathOf(intent);
        mLibrary = com.artifex.solib.DocLibraryFactory.forPath(activity, path);
        if (intent.getBooleanExtra("CREATE_SESSION", false) && intent.getStringExtra("FILE_URL") != null) {
            mIsSession = true;
            mSession = new SODocSession(activity, mLibrary);
            mSession.open(intent.getStringExtra("FILE_URL"), opts);
        }
        if (mCustomDocData != null) {
            Button send = command(R.string.engine_send_back, this::doSave);
            toolbar.removeView(send);
            toolbar.addView(send, 0);
        }
        pageView = mDocView;
        pageListView = mPagesView;
        updateFileName(this, path);
        mDocView.getViewTreeObserver().addOnGlobalLayoutListener(new DocOpenLayoutListener(this, activity));
    }

    static String pathOf(Intent intent) {
        if (intent.getBooleanExtra("CREATE_SESSION", false) && intent.getStringExtra("FILE_URL") != null)
            return intent.getStringExtra("FILE_URL");
        SOFileState s = SOFileState.fromString(intent.getStringExtra("STATE"), null);
        if (s != null) return s.getOpenedPath();
        Uri u = intent.getData();
        return u == null ? "" : u.getLastPathSegment() != null ? u.getLastPathSegment() : u.toString();
    }

    void onPauseActions() {
        ArDkDoc doc = getDoc();
        if (doc != null && mSaveHandlers != null && mSession.isOpen())
            mSaveHandlers.pauseHandler(doc, false, () -> { });
    }

    void onResumeActions() {
        // back in front: a print's or a save back's hand-off to the other app is over
        SOFileState.mDontAutoOpen = false;
        if (forceReload) {
            forceReload = false;
            reloadFile();
        }
        if (mSaveHandlers != null) mSaveHandlers.doInsert();
    }

    /** closes the document; an edit session not sent back is rejected */
    void close() {
        if (mCustomListener != null) {
            if (sentBack) mCustomListener.onSessionComplete(false);
            else mCustomListener.onSessionReject();
            mCustomListener = null;
        }
        if (mSession != null) mSession.endSession();
        if (mFileState != null) mFileState.closeFile();
        for (String p : deleteOnClose) FileUtils.deleteFile(p);
        deleteOnClose.clear();
        mFinished = true;
        clearCurrent(this);
    }

    // ---- saving

    void doSave() {
        if (getDoc() == null || mFileState == null) return;
        if (!mDocCfgOptions.l()) {
            Utilities.showMessage(activity, activity.getString(R.string.sodk_editor_error), activity.getString(R.string.engine_save_not_allowed));
            return;
        }
        if (mCustomDocData != null && mDocCfgOptions.i()) {
            try {
                mSaveHandlers.customSaveHandler(docName(), getDoc(), mCustomDocData, (result, path, pending) -> {
                    if (result == 0) {
                        sentBack = true;
                        mFileState.setHasChanges(false);
                    }
                });
            } catch (IOException e) {
                Utilities.showMessage(activity, activity.getString(R.string.sodk_editor_error), activity.getString(R.string.sodk_editor_error_saving_document));
            }
            return;
        }
        String target = mFileState.getForeignData() != null ? mFileState.getInternalPath() : mFileState.getUserPath();
        if (target == null) {
            new SaveAsRunnable(this, null, false).run();
            return;
        }
        new SaveDocRunnable(this, target, (status, err) -> {
            if (status == 0 && mFileState.getForeignData() != null) {
                mSaveHandlers.postSaveHandler(new SOSaveAsComplete() {
                    @Override public void onComplete(int s, String p) { }
                    @Override public boolean onFilenameSelected(String p) { return true; }
                });
            } else if (status != 0) {
                Utilities.showMessage(activity, activity.getString(R.string.sodk_editor_error),
                        String.format(activity.getString(R.string.sodk_editor_error_saving_document_code), err));
            }
        }).run();
    }

    // ---- clipboard: only through the registered ClipboardHandler, when the options allow it

    void doCopy() {
        ClipboardHandler c = a_2.clipboard();
        if (getDoc() == null || c == null || !mDocCfgOptions.canClipboard()) throw new UnsupportedOperationException();
        c.setClipText(getDoc().getPageText(mDocView.currentPage));
    }

    void doPaste() {
        ClipboardHandler c = a_2.clipboard();
        if (getDoc() == null || c == null || !mDocCfgOptions.canPaste() || !mDocCfgOptions.canEdit()) throw new UnsupportedOperationException();
        if (!c.hasClipText()) return;
        getDoc().appendText(c.getClipText());
        handler.post(new DocUpdateTask(this, true));
    }

    // ---- search

    void doSearch(final String text) {
        final ArDkDoc doc = getDoc();
        if (doc == null || text.isEmpty()) return;
        final int id = ++searchRequestId;
        searchProgressPending = true;
        searchInProgress = true;
        handler.postDelayed(new SearchProgressTask(this, id), 1000);
        final int from = mDocView.currentPage + 1 < doc.i() ? mDocView.currentPage + 1 : 0;
        new Thread(() -> {
            int found = doc.search(text, from);
            if (found < 0 && from > 0) found = doc.search(text, 0);
            final int page = found;
            handler.post(() -> endSearch(id, page));
        }).start();
    }

    void endSearch(int id, int page) {
        if (id != searchRequestId) return;
        searchInProgress = false;
        searchProgressPending = false;
        if (searchDialog != null) searchDialog.dismiss();
        if (page >= 0) setCurrentPage(page);
        statusView.setText(page >= 0 ? pageText() : "-");
    }

    // ---- camera permission

    void runWithCameraPermission(Runnable action) {
        if (Utilities.hasPermission(activity, Manifest.permission.CAMERA)) {
            action.run();
            return;
        }
        BaseActivity.setPermissionResultHandler(new PermissionCameraHandler(this, (BaseActivity) activity, action));
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, 1);
    }

    // ---- view state, driven by the glue

    void selectTab(String tab) { mCurrentTab = tab; }
    static void refreshTabs(NUIDocView v) { v.toolbar.requestLayout(); }
    void disableUI() {
        for (int i = 0; i < toolbar.getChildCount(); i++) toolbar.getChildAt(i).setEnabled(false);
    }
    boolean usePagesView() { return true; }
    void createInputView() {
        if (mSession == null) return;
        mSession.addLoadListener(new DocViewLoadListener(this));
        if (mCustomDocData != null && mCustomListener == null) {
            mCustomListener = Utilities.takeSessionLoadListener();
            mSession.addLoadListener(mCustomListener);
        }
        mDocView.setOnClickListener(v -> tapPage());
    }
    /** a tap on a page with a link opens it through the launch-URL handler */
    void tapPage() {
        ArDkDoc doc = getDoc();
        if (doc == null) return;
        Matcher m = Pattern.compile("https?://\\S+").matcher(doc.getPageText(mDocView.currentPage));
        if (m.find()) guarded(() -> mSaveHandlers.launchUrlHandler(m.group()));
    }
    void onLayoutChanged() { layoutCompleted = true; requestLayout(); }
    void setCurrentPage(int page) { mDocView.scrollToPage(page); setPageNumberText(); }
    boolean isPageListVisible() { return mPagesView.getVisibility() == View.VISIBLE; }
    void layoutNow() { requestLayout(); }
    void addDeleteOnClose(String path) { deleteOnClose.add(path); }
    void prefinish() {
        close();
        activity.finish();
    }
    void reloadFile() {
        mDocView.refresh();
        mPagesView.refresh();
        setPageNumberText();
    }
    void onSelectionChanged() { setPageNumberText(); }
    void onSelectionMonitor(int start, int end) { setPageNumberText(); }
    void updateLoadStatus() {
        statusView.setText(mSession != null && mSession.isComplete() ? pageText() : activity.getString(R.string.engine_loading));
    }
    void onDocCompleted() {
        reloadFile();
        if (mCreateThumbnail && mFileState != null) mSession.createThumbnail(mFileState);
    }
    void onPageLoaded(int page) {
        mDocView.refresh();
        mPagesView.refresh();
        mAdapter.setDoc(getDoc());
    }
    void setPageNumberText() { statusView.setText(pageText()); }
    String pageText() {
        ArDkDoc doc = getDoc();
        return activity.getString(R.string.engine_page, Math.min(mDocView.currentPage + 1, doc == null ? 0 : doc.i()), doc == null ? 0 : doc.i());
    }
    static void updateFileName(NUIDocView v, String path) {
        if (path != null) v.titleView.setText(new File(path).getName());
    }
    static void beginUpdate(NUIDocView v) { }
    static void endUpdate(NUIDocView v) {
        v.updateInProgress = false;
        v.mDocView.refresh();
    }
    static void markLayoutCompleted(NUIDocView v) { v.layoutCompleted = true; }
}
