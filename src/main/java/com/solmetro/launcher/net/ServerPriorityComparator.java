/*
 * Orders endpoints by ascending priority value, so priority 1 sorts before priority 5.
 */
package com.solmetro.launcher.net;

import java.util.Comparator;

class ServerPriorityComparator implements Comparator<ServerEndpoint> {

  @Override
  public int compare(ServerEndpoint lhs, ServerEndpoint rhs) {
    return lhs.getPriority() - rhs.getPriority();
  }

  ServerPriorityComparator(ServerDirectory owner) {
  }
}
