/*
 * Maps a WebAppItem passed as Object to its id; any other type throws ClassCastException.
 */
package com.solmetro.launcher.util;

import com.solmetro.launcher.webapp.WebAppItem;

public class ItemIdExtractor implements ServiceLauncher.Mapper {

  @Override
  public Object apply(Object obj) {
    WebAppItem webAppItem = (WebAppItem) obj;
    return webAppItem.getId();
  }
}
