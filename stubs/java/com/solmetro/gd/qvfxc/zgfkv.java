// Stand-in for the secure-container SDK internal com.solmetro.gd.qvfxc.zgfkv (hands out the key-store upgrader).
package com.solmetro.gd.qvfxc;

public class zgfkv {
    private static final psj INSTANCE = new psj();

    public static psj eahy() { return INSTANCE; }
}
