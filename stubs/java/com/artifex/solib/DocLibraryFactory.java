// Stand-in for the document engine's library factory (com.artifex.solib.DocLibraryFactory), same as c_2.
package com.artifex.solib;

import android.content.Context;

public class DocLibraryFactory {
    public static DocLibrary forPath(Context context, String path) { return c_2.a(context, path); }
}
