// Stand-in for the document engine's data-leak hook interface (com.artifex.sonui.editor.SODataLeakHandlers).
// A handler that throws UnsupportedOperationException means the action is disabled.
package com.artifex.sonui.editor;

import android.app.Activity;
import android.content.Intent;
import com.artifex.solib.ArDkDoc;
import com.artifex.solib.ConfigOptions;
import java.io.IOException;

public interface SODataLeakHandlers {
    void initDataLeakHandlers(Activity activity, ConfigOptions options) throws IOException;
    void finaliseDataLeakHandlers();
    void insertImageHandler(NUIDocView view) throws UnsupportedOperationException;
    void insertPhotoHandler(NUIDocView view) throws UnsupportedOperationException;
    void launchUrlHandler(String url) throws UnsupportedOperationException;
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void saveAsHandler(String name, ArDkDoc doc, SOSaveAsComplete cb) throws UnsupportedOperationException;
    void saveAsPdfHandler(String name, ArDkDoc doc) throws UnsupportedOperationException;
    void shareHandler(String name, ArDkDoc doc) throws UnsupportedOperationException;
    void postSaveHandler(SOSaveAsComplete cb);
    void pauseHandler(ArDkDoc doc, boolean showBackgroundMessage, Runnable onComplete);
    void printHandler(SODocSession session) throws UnsupportedOperationException;
    void openInHandler(String name, ArDkDoc doc) throws UnsupportedOperationException;
    void openPdfInHandler(String name, ArDkDoc doc) throws UnsupportedOperationException;
    void customSaveHandler(String fileName, ArDkDoc doc, String accountId, SOCustomSaveComplete cb)
            throws UnsupportedOperationException, IOException;
    void doInsert();
}
