// Stand-in for the document engine's library factory (com.artifex.solib.c_2).
package com.artifex.solib;

import android.content.Context;

public class c_2 {
    public static a_2 a(Context context, String path) { return new a_2(context, path); }
}
