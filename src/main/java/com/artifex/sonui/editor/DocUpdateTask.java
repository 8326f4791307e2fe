/*
 * Runnable that asks the loaded document to update itself, passing showFlag through. It returns
 * early when there is no document or the doc view already marks an update in progress; otherwise
 * it sets that flag and brackets doc.update between NUIDocView.beginUpdate and endUpdate. The flag
 * is set here but never cleared here.
 */
package com.artifex.sonui.editor;

import com.artifex.solib.ArDkDoc;

class DocUpdateTask implements Runnable {
    final NUIDocView docView;
    final boolean showFlag;

    DocUpdateTask(NUIDocView docView, boolean showFlag) {
        this.docView = docView;
        this.showFlag = showFlag;
    }

    @Override
    public void run() {
        ArDkDoc doc = docView.getDoc();
        if (doc == null)
            return;
        if (docView.updateInProgress)
            return;
        docView.updateInProgress = true;
        NUIDocView.beginUpdate(docView);
        doc.update(showFlag);
        NUIDocView.endUpdate(docView);
    }
}
