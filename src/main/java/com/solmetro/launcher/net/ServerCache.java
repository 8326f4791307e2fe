/*
 * Remembers, per service id, the last server stored and when it was stored, and writes the whole
 * map through ConfigStore on each change. Entries are loaded from ConfigStore at construction and
 * are returned only while under 24 hours old.
 */
package com.solmetro.launcher.net;

import com.solmetro.launcher.ConfigStore;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class ServerCache {

  private final Map<String, CachedServerEntry> entries = new ConcurrentHashMap<>();

  ServerCache() {

    Map<String, CachedServerEntry> cachedEntries = ConfigStore.getSavedGemsServers();

    if (cachedEntries != null) {
      entries.putAll(cachedEntries);
    }
  }

  void remove(String serviceId) {

    if (entries.remove(serviceId) != null) {
      ConfigStore.saveGemsServers(entries);
    }
  }

  ServerEndpoint getFreshServer(String serviceId) {

    final CachedServerEntry entry = entries.get(serviceId);

    if (entry != null && !entry.isExpired()) {
      return entry.getServer();
    } else {
      return null;
    }
  }

  void put(String serviceId, ServerEndpoint server) {

    boolean write = true;

    // Putting the same URL again keeps the original timestamp, so repeated puts do not extend an
    // entry past 24 hours.
    if (entries.containsKey(serviceId)) {
      final CachedServerEntry entry = entries.get(serviceId);
      if (server.getUrl().equals(entry.getServer().getUrl())) {
        write = false;
      }
    }

    if (write) {
      entries.put(serviceId, new CachedServerEntry(server, System.currentTimeMillis()));
      ConfigStore.saveGemsServers(entries);
    }
  }
}
