/*
 * Holds the current launcher item list and notifies observers each time the list is replaced.
 * loadItems and getItems both return the stored list itself.
 */
package com.solmetro.launcher.personalization2;

import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.controller.ObservableRepository;
import com.solmetro.launcher.util.LauncherLog;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ItemRepository extends ObservableRepository<LauncherItem> {

    private List<LauncherItem> items = Collections.emptyList();

    @Override
    public Collection<LauncherItem> loadItems() {
        return items;
    }

    public void setItems(List<LauncherItem> items) {
        // The list is kept by reference and not copied, so later changes by the caller show up
        // here.
        this.items = items;
        LauncherLog.infoWithTag(ItemRepository.class,
                "Personalization Service", "Repository has changed. Notify listeners.");
        // Listeners get the same list object that loadItems returns.
        notifyListeners(this.items);
    }

    public List<LauncherItem> getItems() {
        return items;
    }
}
