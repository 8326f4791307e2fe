// Stand-in for the secure-container SDK internal com.solmetro.gd.qddsx.zgfkv (event recorder type) with its nested
// enterprise-id activation listener efljv.
package com.solmetro.gd.qddsx;

public interface zgfkv {
    void eahy();

    void eahy(String event);

    /** Told when the enterprise id is activated. */
    interface efljv {
        void ugpnv();
    }
}
