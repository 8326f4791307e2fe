/*
 * Turns the asynchronous GD token request into a blocking call: fetchToken starts the request,
 * then waits on a one-shot latch that TokenCallback counts down on success or on failure. The
 * token and latch live on the singleton, and holding its monitor for the whole call means
 * concurrent callers run one at a time, each with its own latch.
 */
package com.solmetro.launcher.net;

import com.solmetro.gd.utility.GDUtility;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public class AuthTokenProvider {

  private static final AuthTokenProvider INSTANCE = new AuthTokenProvider();

  final AtomicReference<String> token = new AtomicReference<>();

  CountDownLatch latch;

  // Blocks until the GD auth token callback reports success or failure.
  public static String fetchToken(String serverName) {

    String result;

    synchronized (INSTANCE) {

      // Cleared first so that a failure, which sets nothing, returns null rather than an earlier
      // token.
      INSTANCE.token.set(null);
      INSTANCE.latch = new CountDownLatch(1);

      new GDUtility().getGDAuthToken(
          "",
          serverName,
          new TokenCallback(
              INSTANCE
          ));

      try {
        INSTANCE.latch.await();
      } catch (InterruptedException e) {
        e.printStackTrace();
        // Restores the interrupt flag. The method then returns whatever token is set at that
        // point, possibly null.
        Thread.currentThread().interrupt();
      }

      result = INSTANCE.token.get();
    }

    return result;
  }

  public static void clearToken() {

    INSTANCE.token.set(null);
  }

  private AuthTokenProvider() {

  }
}
