// Stand-in for the secure-container SDK internal com.solmetro.gd.transfer.rodxq (the analytics server endpoint holder).
package com.solmetro.gd.transfer;

public class rodxq {
    /** The endpoint last set. */
    public static class psj {
        public static String pmopa;
    }

    public static void eahy(String url, int port) { psj.pmopa = url + ":" + port; }
}
