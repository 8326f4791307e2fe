// Stand-in for the secure-container SDK class com.solmetro.gd.ndkproxy.GDLog (native debug log; writes to android.util.Log).
package com.solmetro.gd.ndkproxy;

import android.util.Log;

public class GDLog {
    public static void DBGPRINTF(int level, String message) { Log.d("GDLog", level + " " + message); }
}
