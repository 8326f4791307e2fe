// Stand-in for the secure-container SDK internal com.solmetro.gd.qvfxc.psj (key-store upgrade clean-up; nothing to do).
package com.solmetro.gd.qvfxc;

public class psj {
    public boolean eahy() { return false; }

    public void jcf() {
    }
}
