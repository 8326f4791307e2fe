// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.params.HttpConnectionParams.
package com.solmetro.gd.apache.http.params;

public class HttpConnectionParams {
    public static final String CONNECTION_TIMEOUT = "http.connection.timeout";
    public static final String SO_TIMEOUT = "http.socket.timeout";
    public static final String STALE_CONNECTION_CHECK = "http.connection.stalecheck";

    public static void setConnectionTimeout(HttpParams params, int ms) { params.setParameter(CONNECTION_TIMEOUT, ms); }

    public static void setSoTimeout(HttpParams params, int ms) { params.setParameter(SO_TIMEOUT, ms); }

    public static void setStaleCheckingEnabled(HttpParams params, boolean on) { params.setParameter(STALE_CONNECTION_CHECK, on); }
}
