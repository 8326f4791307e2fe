// Stand-in for the secure-container SDK class com.solmetro.gd.geo.GeoUnblockManager (not rebuilt: a no-op).
package com.solmetro.gd.geo;

public class GeoUnblockManager {
    private static final GeoUnblockManager INSTANCE = new GeoUnblockManager();

    public static GeoUnblockManager getInstance() { return INSTANCE; }

    public void enforceUnblock() {
    }
}
