// Stand-in for the secure-container SDK internal com.solmetro.gd.himog.zgfkv (settings-feature manager; not rebuilt:
// actions do nothing, probes answer false).
package com.solmetro.gd.himog;

public class zgfkv {
    private static final zgfkv INSTANCE = new zgfkv();

    public static zgfkv cgoof() { return INSTANCE; }

    public void abiaa() {
    }

    public void xpnay() {
    }

    public boolean ggio() { return false; }

    public boolean bteul() { return false; }
}
