/*
 * Receives the GD token result for AuthTokenProvider. Success stores the token and then releases
 * the latch; failure releases it with the token left null.
 */
package com.solmetro.launcher.net;

import com.solmetro.gd.utility.GDAuthTokenCallback;

class TokenCallback implements GDAuthTokenCallback {

  final AuthTokenProvider owner;

  @Override
  public void onGDAuthTokenFailure(int errorCode, String errorDescription) {
    owner.latch.countDown();
  }

  @Override
  public void onGDAuthTokenSuccess(String token) {
    // The token is set before countDown, so the thread released from await is guaranteed to see
    // it.
    owner.token.set(token);
    owner.latch.countDown();
  }

  TokenCallback(AuthTokenProvider owner) {
    this.owner = owner;
  }
}
