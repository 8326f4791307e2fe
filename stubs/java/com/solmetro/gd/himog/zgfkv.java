// Stand-in for the secure-container SDK internal com.solmetro.gd.himog.zgfkv (settings-feature manager; not rebuilt:
// abiaa opens the SDK's settings screen stand-in GDInternalActivity, other actions do nothing, probes answer false).
package com.solmetro.gd.himog;

public class zgfkv {
    private static final zgfkv INSTANCE = new zgfkv();

    public static zgfkv cgoof() { return INSTANCE; }

    public void abiaa() {
        android.content.Context c = com.solmetro.gd.GDAndroid.getInstance().context();
        c.startActivity(new android.content.Intent(c, com.solmetro.gd.ui.GDInternalActivity.class)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void xpnay() {
    }

    public boolean ggio() { return false; }

    public boolean bteul() { return false; }
}
