// Stand-in for the secure-container SDK internal com.solmetro.gd.owoxu.psj (second analytics server holder).
package com.solmetro.gd.owoxu;

public class psj {
    private static volatile String server;

    public static void eahy(String url, int port) { server = url + ":" + port; }
}
