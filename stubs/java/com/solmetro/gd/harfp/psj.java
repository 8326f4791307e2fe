// Stand-in for the secure-container SDK internal com.solmetro.gd.harfp.psj (key-store clean-up step; a no-op).
package com.solmetro.gd.harfp;

public class psj {
    private static final psj INSTANCE = new psj();

    public static psj jcf() { return INSTANCE; }

    public void eahy() {
    }
}
