/*
 * Bridges event-bus notifications to ServerDirectory: every event received rebuilds the server
 * queues of all services the directory already knows.
 */
package com.solmetro.launcher.net;

import com.solmetro.launcher.util.EventBus;

class ConfigUpdateListener implements EventBus.EventCallback<EventBus.Event> {

  final ServerDirectory owner;

  @Override
  public void onEvent(EventBus.Event event) {
    ServerDirectory.refreshAllServers(owner);
  }

  ConfigUpdateListener(ServerDirectory owner) {
    this.owner = owner;
  }
}
