/*
 * Combines three item lists into one and publishes it to an ItemRepository each time any of them
 * is replaced. Every setter stores its list and then rebuilds the result at once. The rebuild
 * starts from a copy of the base items. It then uses ServiceLauncher.addMissing to append the raw
 * items that StatusFilter does not reject, and after them the extra items.
 */
package com.solmetro.launcher.personalization2;

import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.util.ServiceLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemListMerger {
    private ItemRepository repository;

    /**
     * All three lists start empty, so the rebuild run by the first setter works before the other
     * two lists have been given.
     */
    private List<LauncherItem> rawItems = Collections.emptyList();
    private List<LauncherItem> baseItems = Collections.emptyList();
    private List<LauncherItem> extraItems = Collections.emptyList();

    private void mergeItems() {
        List<LauncherItem> filteredItems = ServiceLauncher.reject(rawItems, new StatusFilter(this));
        // Copying the base list means addMissing writes into a new list, so the caller's baseItems
        // list is never changed.
        List<LauncherItem> mergedItems = new ArrayList<LauncherItem>(baseItems);

        ServiceLauncher.addMissing(mergedItems, filteredItems);
        ServiceLauncher.addMissing(mergedItems, extraItems);

        // The repository receives a freshly built list on every call, even when nothing in it
        // differs from the last one.
        repository.setItems(mergedItems);
    }

    public ItemListMerger(ItemRepository repository) {
        this.repository = repository;
    }

    public ItemRepository getRepository() {
        return repository;
    }

    public void setRawItems(List<LauncherItem> rawItems) {
        this.rawItems = rawItems;
        mergeItems();
    }

    public void setExtraItems(List<LauncherItem> extraItems) {
        this.extraItems = extraItems;
        mergeItems();
    }

    public void setBaseItems(List<LauncherItem> baseItems) {
        this.baseItems = baseItems;
        mergeItems();
    }
}
