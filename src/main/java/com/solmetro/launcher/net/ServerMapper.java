package com.solmetro.launcher.net;

import android.text.TextUtils;

import com.solmetro.gd.GDAppServer;
import com.solmetro.launcher.util.ServiceLauncher;

import java.util.Locale;

class ServerMapper implements ServiceLauncher.Mapper<GDAppServer, ServerEndpoint> {

  @Override
  public ServerEndpoint apply(GDAppServer appServer) {

    final StringBuilder urlBuilder = new StringBuilder();

    final String server = appServer.server;

    boolean protocolSpecified = false;
    // The scheme check ignores case and surrounding spaces, but the server string is appended
    // exactly as given.
    if (!TextUtils.isEmpty(server)) {
      final String normalized = server.trim().toLowerCase(Locale.US);
      protocolSpecified = normalized.startsWith("http://")
          || normalized.startsWith("https://");
    }

    if(protocolSpecified) {

      //app server response contains protocol
      urlBuilder
          .append(appServer.server);
    } else {

      //app server response does not contain protocol
      //default to HTTPS
      urlBuilder
          .append("https://")
          .append(appServer.server);
    }

    urlBuilder
        .append(':')
        .append(appServer.port);

    return new ServerEndpoint(urlBuilder.toString(), appServer.priority);
  }

  /**
   * The owner argument is not kept.
   */
  ServerMapper(ServerDirectory owner) {
  }
}
