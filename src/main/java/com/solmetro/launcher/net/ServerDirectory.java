/*
 * Chooses the server for a service. Per service id it builds a queue of endpoints from
 * ServiceLauncher, ordered by priority, and it prefers a fresh server from ServerCache over that
 * queue. A failed endpoint is skipped until a time-to-live has passed since its failure. Config
 * and policy update events rebuild every known queue. The instance is a lazily created singleton,
 * reached only through the static methods.
 */
package com.solmetro.launcher.net;

import com.solmetro.launcher.util.EventBus;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.ServiceLauncher;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public class ServerDirectory {

  /**
   * With a single server, a failed one is skipped for one minute. With several, a failed one is
   * skipped for 60 minutes.
   */
  private static final long SHORT_TTL_MILLIS = TimeUnit.MINUTES.toMillis(1);
  private static final long LONG_TTL_MILLIS = TimeUnit.MINUTES.toMillis(60);

  /**
   * Each service's queue is replaced whole by refreshServers. The new endpoint objects start with
   * failedAt 0, so earlier failure marks do not carry over.
   */
  private final Map<String, Queue<ServerEndpoint>> serverQueues = new ConcurrentHashMap<>();
  private final ServerCache cache = new ServerCache();

  private final EventBus.EventCallback<EventBus.Event> configListener =
      new ConfigUpdateListener(this);

  private static final class ServerDirectoryHolder {

    private static final ServerDirectory instance = new ServerDirectory();
  }

  private ServerDirectory() {

    EventBus.subscribe(configListener, EventBus.Event.class, "gd_config_update");
    EventBus.subscribe(configListener, EventBus.Event.class, "gd_policy_update");
  }

  public static ServerEndpoint getServer(String serviceId) {

    final ServerDirectory directory = ServerDirectoryHolder.instance;

    Queue<ServerEndpoint> serverQueue = directory.serverQueues.get(serviceId);

    // An empty queue is rebuilt on every call, so a service with no servers queries
    // ServiceLauncher each time.
    boolean needsRefresh = serverQueue == null || serverQueue.isEmpty();

    if (needsRefresh) {
      directory.refreshServers(serviceId);
    }

    // The cache is read after the refresh because refreshServers drops a cached server that is no
    // longer listed.
    ServerEndpoint cachedServer =
        directory.cache.getFreshServer(serviceId);

    if (cachedServer != null) {
      return cachedServer;

    } else {
      // Returns null when every queued endpoint is still inside its failure window.
      return directory.pickFreshServer(directory.serverQueues.get(serviceId));
    }
  }

  private ServerEndpoint pickFreshServer(Queue<ServerEndpoint> serverQueue) {

    // For example, with two servers where the first failed 30 minutes ago, the first is skipped
    // and the second is returned. Alone, the first would be returned again once a minute had
    // passed.
    long ttl = serverQueue.size() == 1 ?
        SHORT_TTL_MILLIS : LONG_TTL_MILLIS;

    // Walks the queue in order, so the first eligible endpoint by priority wins.
    for (ServerEndpoint server : serverQueue) {
      if (server.getFailedAt() == 0
          || System.currentTimeMillis() - server.getFailedAt() > ttl) {
        return server;
      }
    }

    return null;
  }

  static void refreshAllServers(ServerDirectory directory) {

    for (String service : directory.serverQueues.keySet()) {
      directory.refreshServers(service);
    }
  }

  /* ---- ---- ---- Public API   ---- ---- ---- */

  public static void rememberServer(String id, ServerEndpoint server) {

    ServerDirectoryHolder.instance.cache.put(id, server);
  }

  /**
   * Forgets the cached server for the id, marks the given endpoint failed, and reports whether a
   * queued endpoint is eligible now. The mark affects the queue only if failedServer is the same
   * object held there, because no equals lookup is done.
   */
  public static boolean hasFallback(String id, ServerEndpoint failedServer) {

    ServerDirectory instance = ServerDirectoryHolder.instance;

    instance.cache.remove(id);
    failedServer.markFailed(System.currentTimeMillis());

    final Queue<ServerEndpoint> serverQueue = instance.serverQueues.get(id);

    return instance.pickFreshServer(serverQueue) != null;
  }

  /* ---- ---- ---- Update server state ---- ---- */

  private void refreshServers(String serviceId) {

    List<ServerEndpoint> serverList = ServiceLauncher.map(
        ServiceLauncher.getServers(serviceId),
        new ServerMapper(this));

    // Shuffling before a stable sort leaves servers of equal priority in random order, while lower
    // priority values still come first.
    Collections.shuffle(serverList);
    Collections.sort(serverList, new ServerPriorityComparator(this));

    final ConcurrentLinkedQueue<ServerEndpoint> queue = new ConcurrentLinkedQueue<>(serverList);

    serverQueues.put(serviceId, queue);

    LauncherLog.infoWithTag(ServerDirectory.class, "LAUNCHER_LIB", "App server list for " +
        "service:" + serviceId);

    if (!queue.isEmpty()) {

      for (final ServerEndpoint server : queue) {
        LauncherLog.infoWithTag(ServerDirectory.class, "LAUNCHER_LIB", new StringBuilder("server:")
            .append(server.getUrl())
            .append(" available for providing service:")
            .append(serviceId)
            .toString());
      }
    } else {
      LauncherLog.infoWithTag(ServerDirectory.class, "LAUNCHER_LIB", "No server available for " +
          "providing service:" + serviceId);
    }

    final ServerEndpoint cached = cache.getFreshServer(serviceId);

    if (cached != null) {

      // Keep the cached server only while it is still in the list
      for (final ServerEndpoint server : queue) {

        if (server.getUrl().equals(cached.getUrl())) {
          return;
        }
      }

      cache.remove(serviceId);
    }
  }


}
