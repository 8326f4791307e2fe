// Stand-in for the secure-container SDK internal sensitive logger com.solmetro.gd.aqdzk.hsspw (writes to android.util.Log).
package com.solmetro.gd.aqdzk;

import android.util.Log;

public class hsspw {
    public static void pmopa(Object tag, String message) { psj.log(Log.INFO, tag, message); }

    public static void jcf(Object tag, String message) { psj.log(Log.VERBOSE, tag, message); }

    public static void tdoao(Object tag, String message) { psj.log(Log.DEBUG, tag, message); }
}
