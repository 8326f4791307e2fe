// Stand-in for the document engine's library handle (com.artifex.solib.DocLibrary): carries the
// context and the document type of one path; only handed to SODocSession.
package com.artifex.solib;

import android.content.Context;

public class DocLibrary {
    public final Context context;
    public final String path;

    public DocLibrary(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    /** document type by extension: "pdf", "xls", "ppt", "doc", "txt" or "" */
    public String docType() { return ArDkDoc.typeOf(path); }
}
