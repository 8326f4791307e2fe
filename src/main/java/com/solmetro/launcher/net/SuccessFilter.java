/*
 * Queue filter used for JsonStore creates: it accepts a response only when it is non-null and
 * successful. The owner argument is not kept.
 */
package com.solmetro.launcher.net;

import com.solmetro.launcher.net.queue.Priority;
import com.solmetro.launcher.net.response.Response;

class SuccessFilter implements Priority {

  @Override
  public boolean accept(Object response) {
    return response != null &&((Response) response).isSuccessful();
  }

  SuccessFilter(JsonStore owner) {
  }
}
