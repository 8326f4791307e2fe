// Stand-in for the secure-container SDK internal com.solmetro.gd.qddsx.psj (timezone-flush gate; open).
package com.solmetro.gd.qddsx;

public class psj {
    private static final psj INSTANCE = new psj();

    public static psj wtlq() { return INSTANCE; }

    public boolean pmopa() { return true; }
}
