// Stand-in for the secure-container SDK internal com.solmetro.gd.uujqz.psj (wipe handling; a no-op).
package com.solmetro.gd.uujqz;

public class psj {
    private static final psj INSTANCE = new psj();

    public static psj pmopa() { return INSTANCE; }

    public void eahy() {
    }
}
