// Stand-in for the secure-container SDK class com.solmetro.gd.GDServiceProvider (an app or server that offers services).
package com.solmetro.gd;

import android.graphics.Bitmap;

import java.util.Vector;

public class GDServiceProvider {
    private final String address;
    private final String identifier;
    private final String name;
    private final String version;
    private final Bitmap icon;
    final Vector<GDServiceDetail> services = new Vector<>();
    Vector<GDAppServer> servers = new Vector<>();

    public GDServiceProvider(String address, String identifier, String name, String version, Bitmap icon) {
        this.address = address;
        this.identifier = identifier;
        this.name = name;
        this.version = version;
        this.icon = icon;
    }

    public String getAddress() { return address; }

    public String getIdentifier() { return identifier; }

    public String getName() { return name; }

    public String getVersion() { return version; }

    public Bitmap getIcon() { return icon; }

    public Vector<GDServiceDetail> getServices() { return new Vector<>(services); }

    public Vector<GDAppServer> getServerCluster() { return new Vector<>(servers); }

    /** Adds a service (start and tests). */
    public GDServiceProvider addService(String id, String version, GDServiceType type) {
        services.add(new GDServiceDetail(id, version, type));
        return this;
    }

    /** Adds a server to the cluster (start and tests). */
    public GDServiceProvider addServer(String server, int port, int priority) {
        servers.add(new GDAppServer(server, port, priority));
        return this;
    }

    boolean offers(String id, String v, GDServiceType type) {
        for (GDServiceDetail d : services) {
            if (d.getIdentifier().equals(id) && d.getServiceType() == type && (v == null || v.equals(d.getVersion()))) {
                return true;
            }
        }
        return false;
    }
}
