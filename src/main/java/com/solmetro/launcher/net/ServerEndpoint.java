/*
 * Identifies one app server by URL and priority, plus a mutable failure time that ServerDirectory
 * uses to skip it for a while. Equality and hashing use only URL and priority, so a failed copy
 * and a fresh copy of the same server are equal. The JSON form carries those same two fields.
 */
package com.solmetro.launcher.net;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerEndpoint {

  /**
   * Zero means the endpoint has never failed; any other value is the epoch milliseconds of its
   * last failure.
   */
  private long failedAt;
  private final String url;
  private final int priority;

  JSONObject toJson() {

    final JSONObject value = new JSONObject();

    try {
      value.put("url", url);
      value.put("priority", priority);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return value;
  }

  @Override
  public boolean equals(Object other) {

    return other != null
        && other instanceof ServerEndpoint
        && ((ServerEndpoint) other).url.equals(url)
        && ((ServerEndpoint) other).priority == priority;
  }

  ServerEndpoint(String url, int priority) {

    this.url = url;
    this.priority = priority;
  }

  void markFailed(long time) {
    this.failedAt = time;
  }

  long getFailedAt() {
    return failedAt;
  }

  public String getUrl() {
    return url;
  }

  int getPriority() {
    return priority;
  }

  @Override
  public int hashCode() {

    return Objects.hash(url, priority);
  }
}
