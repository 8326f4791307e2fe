// Stand-in for the document engine's library registry (com.artifex.solib.a_2, also the library
// handle): holds the one shared ConfigOptions, the clipboard handler and the secure file system.
package com.artifex.solib;

import android.content.Context;

public class a_2 extends DocLibrary {
    private static ConfigOptions options;
    private static ClipboardHandler clipboard;
    private static SOSecureFS secureFs;

    public a_2(Context context, String path) { super(context, path); }

    public static ConfigOptions d() {
        if (options == null) options = new ConfigOptions();
        return options;
    }
    public static void m(ConfigOptions o) { options = o; }
    public static void n(ClipboardHandler h) { clipboard = h; }
    public static ClipboardHandler clipboard() { return clipboard; }
    public static void o(SOSecureFS fs) { secureFs = fs; }
    public static SOSecureFS g() { return secureFs; }
}
