/*
 * A standalone observable repository of launcher items with the same behaviour as ItemRepository.
 * It does not subclass it, so it is a separate type that ItemListMerger cannot target. Replacing
 * the list logs the change and notifies listeners with the stored list.
 */
package com.solmetro.launcher.personalization2;

import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.controller.ObservableRepository;
import com.solmetro.launcher.util.LauncherLog;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SecondaryItemRepository extends ObservableRepository<LauncherItem> {

    /**
     * It starts empty, so loadItems returns an empty list until setItems is first called.
     */
    private List<LauncherItem> items = Collections.emptyList();

    @Override
    public Collection<LauncherItem> loadItems() {
        return items;
    }

    public void setItems(List<LauncherItem> items) {
        // The caller's list is stored without copying.
        this.items = items;
        LauncherLog.infoWithTag(SecondaryItemRepository.class,
                "Personalization Service", "Repository has changed. Notify listeners.");
        notifyListeners(this.items);
    }

    public List<LauncherItem> getItems() {
        return items;
    }
}
