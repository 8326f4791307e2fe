// Stand-in for the secure-container SDK internal com.solmetro.gd.uujqz.zgfkv (utilities).
package com.solmetro.gd.uujqz;

public class zgfkv {
    /** Null or blank. */
    public static boolean jcf(String s) { return s == null || s.trim().isEmpty(); }

    /** Lifecycle-registration gate (open). */
    public static boolean eahy() { return true; }
}
