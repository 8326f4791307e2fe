/*
 * Reports the outcome of a JsonStore create: a successful response calls the owner's onSaved with
 * the posted value, and anything else calls onSaveFailed. A save that fell back to create
 * therefore ends in exactly one of the two.
 */
package com.solmetro.launcher.net;

import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.net.response.ResponseCallback;

class JsonStoreResponseHandler implements ResponseCallback {

  final JsonStore owner;
  final Object value;

  @Override
  public void onResponse(Response response, Request request) {
      if (response.isSuccessful()) {
          owner.callback.onSaved(value);
      } else {
          owner.callback.onSaveFailed(value);
      }
  }

  JsonStoreResponseHandler(JsonStore owner, final Object value){

    this.owner = owner;
    this.value = value;
  }
}
