/*
 * Tests whether an item, passed as Object, matches an entry of the held list by id and also by
 * icon change key, and returns the answer as a Boolean.
 */
package com.solmetro.launcher.util;

import com.solmetro.launcher.webapp.WebAppItem;

import java.util.List;

public class ItemEqualityPredicate implements ServiceLauncher.ItemFilter {
  private final List<WebAppItem> items;

  public ItemEqualityPredicate(List<WebAppItem> items) {
    this.items = items;
  }

  @Override
  public Object apply(Object obj) {
    WebAppItem item = (WebAppItem) obj;
    String itemId = item.getId();
    WebAppItem existingSame = null;
    // Only the first entry with the same id is compared; an id missing from the list yields false.
    for (WebAppItem existingItem : items) {
      if (existingItem.getId().equals(itemId)) {
        existingSame = existingItem;
        break;
      }
    }
    return (existingSame != null) && existingSame.getIconChangeKey().equals(item.getIconChangeKey());
  }
}
