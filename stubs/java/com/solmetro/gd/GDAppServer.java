// Stand-in for the secure-container SDK class com.solmetro.gd.GDAppServer (one server of a provider's cluster).
package com.solmetro.gd;

public class GDAppServer {
    public String server;
    public int port;
    public int priority;

    public GDAppServer(String server, int port, int priority) {
        this.server = server;
        this.port = port;
        this.priority = priority;
    }
}
