// Stand-in for the document engine's editor activity (com.artifex.sonui.editor.NUIActivity):
// onCreate calls initialise(), which reads the options (the "CONFIG_OPTS" extra, else the shared
// ones), refuses an expired document, sets up the data-leak handlers and the clipboard, and shows
// the NUIDocView kind for the document type.
package com.artifex.sonui.editor;

import android.content.Intent;
import android.os.Bundle;
import com.artifex.solib.ArDkDoc;
import com.artifex.solib.ClipboardHandler;
import com.artifex.solib.ConfigOptions;
import com.artifex.solib.a_2;
import java.io.IOException;

public class NUIActivity extends BaseActivity {
    protected NUIDocView mNUIDocView;
    private Intent mChildIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialise();
    }

    protected void initialise() {
        openIntent(getIntent());
    }

    private void openIntent(Intent intent) {
        ConfigOptions opts = null;
        try {
            opts = intent.getParcelableExtra("CONFIG_OPTS");
        } catch (RuntimeException ignored) {
        }
        if (opts == null) opts = a_2.d();
        if (opts.k()) {
            Utilities.showMessageAndFinish(this, getString(R.string.sodk_editor_error_opening_doc), getString(R.string.engine_doc_expired));
            return;
        }
        if (SOFileDatabase.getDatabase() == null) SOFileDatabase.init(this);
        SODataLeakHandlers handlers = Utilities.getDataLeakHandlers();
        if (handlers != null) {
            try {
                handlers.initDataLeakHandlers(this, opts);
            } catch (IOException e) {
                Utilities.showMessageAndFinish(this, getString(R.string.sodk_editor_error_opening_doc), getString(R.string.sodk_editor_cant_create_temp_file));
                return;
            }
        }
        ClipboardHandler clipboard = a_2.clipboard();
        if (clipboard != null) clipboard.attach(this);
        String type = ArDkDoc.typeOf(NUIDocView.pathOf(intent));
        if (type.equals("pdf")) mNUIDocView = new NUIDocViewPdf(this);
        else if (type.equals("xls") || type.equals("xlsx") || type.equals("ods") || type.equals("csv")) mNUIDocView = new NUIDocViewXls(this);
        else mNUIDocView = new NUIDocView(this);
        setContentView(mNUIDocView);
        mNUIDocView.start(opts, intent);
    }

    protected void doResumeActions() {
        if (mNUIDocView != null) mNUIDocView.onResumeActions();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        closeDocument();
        openIntent(intent);
    }

    /** the child activity (gallery, camera, chooser, print) in front, or null */
    public Intent childIntent() { return mChildIntent; }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mChildIntent = intent;
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mChildIntent = null;
        SODataLeakHandlers handlers = Utilities.getDataLeakHandlers();
        if (handlers != null) handlers.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mChildIntent = null;
    }

    @Override
    protected void onPause() {
        if (mNUIDocView != null && !isFinishing()) mNUIDocView.onPauseActions();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        closeDocument();
        SODataLeakHandlers handlers = Utilities.getDataLeakHandlers();
        if (handlers != null) handlers.finaliseDataLeakHandlers();
        ClipboardHandler clipboard = a_2.clipboard();
        if (clipboard != null) clipboard.detach();
        super.onDestroy();
    }

    private void closeDocument() {
        if (mNUIDocView != null) mNUIDocView.close();
        mNUIDocView = null;
    }
}
