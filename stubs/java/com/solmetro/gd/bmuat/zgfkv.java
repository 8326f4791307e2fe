// Stand-in for the secure-container SDK internal com.solmetro.gd.bmuat.zgfkv (a connectivity checker type).
package com.solmetro.gd.bmuat;

public interface zgfkv {
    boolean pvn();
}
