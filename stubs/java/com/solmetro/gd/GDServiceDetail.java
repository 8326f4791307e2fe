// Stand-in for the secure-container SDK class com.solmetro.gd.GDServiceDetail (one service a provider offers).
package com.solmetro.gd;

public class GDServiceDetail {
    private final String identifier;
    private final String version;
    private final GDServiceType type;

    public GDServiceDetail(String identifier, String version, GDServiceType type) {
        this.identifier = identifier;
        this.version = version;
        this.type = type;
    }

    public String getIdentifier() { return identifier; }

    public String getVersion() { return version; }

    public GDServiceType getServiceType() { return type; }
}
