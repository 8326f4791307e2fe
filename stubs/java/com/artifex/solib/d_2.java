// Stand-in for the document engine's short-named file helpers (com.artifex.solib.d_2): each
// delegates to FileUtils.
package com.artifex.solib;

import android.content.Context;
import android.net.Uri;

public class d_2 {
    public static String o(String path) { return FileUtils.getExtension(path); }
    public static boolean c(String src, String dst, boolean overwrite) { return FileUtils.copyFile(src, dst, overwrite); }
    public static boolean m(String path) { return FileUtils.fileExists(path); }
    public static String t(Context context) { return FileUtils.getTempPath(context); }
    public static String h(Context context, Uri uri) { return FileUtils.exportContentUri(context, uri); }
    public static boolean d(String path) { return FileUtils.d(path); }
    public static boolean e(String path) { return FileUtils.deleteFile(path); }
    public static void B(String path) { FileUtils.setDocumentsRoot(path); }
    public static void u(Context context) { FileUtils.setContext(context); }
}
