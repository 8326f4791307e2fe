// Stand-in for the secure-container SDK enum com.solmetro.gd.GDAppResultCode (lock reasons).
package com.solmetro.gd;

public enum GDAppResultCode { GDErrorNone, GDErrorBlocked, GDErrorWiped, GDErrorIdleLockout }
