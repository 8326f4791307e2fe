// Stand-in for the secure-container SDK class com.solmetro.gd.geo.GeoUnblockManager (not rebuilt: counts the unblock requests).
package com.solmetro.gd.geo;

public class GeoUnblockManager {
    private static final GeoUnblockManager INSTANCE = new GeoUnblockManager();

    public static GeoUnblockManager getInstance() { return INSTANCE; }

    private int unblocks;

    public synchronized void enforceUnblock() { unblocks++; }

    public synchronized int unblocks() { return unblocks; }
}
