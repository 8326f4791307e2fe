// Stand-in for the secure-container SDK internal com.solmetro.gd.tkpkr.psj (request scheduler; not rebuilt: no-ops).
package com.solmetro.gd.tkpkr;

public class psj {
    private static final psj INSTANCE = new psj();

    public static psj pvn() { return INSTANCE; }

    public void eahy(String server, int port) {
    }

    public void eahy() {
    }

    public boolean eahy(String alarm) { return false; }

    public boolean wtlq() { return false; }

    public void eahy(boolean on) {
    }

    public void wtwp() {
    }
}
