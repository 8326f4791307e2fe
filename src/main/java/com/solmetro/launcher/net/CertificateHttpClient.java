/*
 * Holds the single asynchronous request dispatcher, built on a GD HTTP client, that callers submit
 * requests through. The dispatcher is created at construction and is built again whenever the
 * entitlement key read in the constructor changes. Sends that come after such a change go to the
 * new dispatcher.
 */
package com.solmetro.launcher.net;

import com.solmetro.gd.apache.http.params.HttpConnectionParams;
import com.solmetro.gd.apache.http.params.HttpParams;
import com.solmetro.gd.net.GDHttpClient;
import com.solmetro.launcher.request.AbstractRequestDispatcher;
import com.solmetro.launcher.request.AsyncRequestDispatcher;
import com.solmetro.launcher.request.ServiceRequestFactory;
import com.solmetro.launcher.net.queue.RequestQueue;
import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.request.RequestTask;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.net.response.ResponseCallback;
import com.solmetro.launcher.policy.Entitlements;
import com.solmetro.launcher.util.LauncherLog;

public class CertificateHttpClient implements Entitlements.Listener {

  private AbstractRequestDispatcher dispatcher;

  private Entitlements entitlements;

  /**
   * Initialization-on-demand holder: the JVM creates the instance, and registers it as a listener,
   * on the first call to getInstance, with no explicit locking.
   */
  private static final class CertificateClientHolder {
    private static final CertificateHttpClient instance =
        new CertificateHttpClient(Entitlements.getInstance());
  }

  CertificateHttpClient(Entitlements entitlements) {

    this.entitlements = entitlements;
    // Registration happens before the flag is read, so the instance also receives later changes to
    // this entitlement.
    this.entitlements.addListener(this);

    boolean peerVerify = entitlements.isEnabled(
        "com.garrobex.feature.validatebemscertificate");

    dispatcher = createClient(peerVerify);
  }

  private AbstractRequestDispatcher createClient(boolean verifyPeerCertificates) {

    GDHttpClient client = new GDHttpClient();
    // Peer certificates are verified whether or not the entitlement is on.
    if (verifyPeerCertificates) {
      LauncherLog.info(this, "Peer Verification Enabled");
    }
    HttpParams httpParams = client.getParams();

    // Connect and socket-read timeouts are both 60 000 ms. Stale checking makes the client test a
    // pooled connection before it reuses it.
    HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
    HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);
    HttpConnectionParams.setStaleCheckingEnabled(httpParams, true);

    ServiceRequestFactory requestFactory = new ServiceRequestFactory();

    return new AsyncRequestDispatcher(client, requestFactory);
  }

  public static CertificateHttpClient getInstance() {

    return CertificateClientHolder.instance;
  }

  @Override
  public void onEntitlementChanged(String feature, boolean enabled) {

    if (feature.equals("com.garrobex.feature.validatebemscertificate")) {
      // Changes to any other feature are ignored. For this one, a new client and dispatcher
      // replace the old ones.
      dispatcher = createClient(enabled);
    }
  }

  public void send(
      Request request,
      RequestQueue<Response> requestQueue,
      ResponseCallback callback) {

    // Wraps the request, its callback and its queue into one task and hands it to whichever
    // dispatcher is current.
    dispatcher.submit(new RequestTask(request, callback, requestQueue));
  }
}
