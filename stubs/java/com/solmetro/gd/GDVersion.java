// Stand-in for the secure-container SDK class com.solmetro.gd.GDVersion (an entitlement version).
package com.solmetro.gd;

public class GDVersion {
    private final String version;

    public GDVersion(String version) { this.version = version; }

    @Override
    public String toString() { return version; }
}
