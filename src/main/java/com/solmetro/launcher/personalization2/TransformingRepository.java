/*
 * An observable repository of LaunchPadItem values built from LauncherItem collections. setItems
 * converts the whole source through the ItemConverter passed to the constructor. It then replaces
 * the stored list with the result, logs the change and notifies listeners with the converted list.
 */
package com.solmetro.launcher.personalization2;

import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.controller.ObservableRepository;
import com.solmetro.launcher.launchpad.model.ItemConverter;
import com.solmetro.launcher.launchpad.model.LaunchPadItem;
import com.solmetro.launcher.util.LauncherLog;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TransformingRepository extends ObservableRepository<LaunchPadItem> {


    /**
     * It is empty until the first setItems, so loadItems returns an empty list before then.
     */
    private List<LaunchPadItem> items = Collections.emptyList();
    private ItemConverter<LaunchPadItem, LauncherItem> transformer;

    public TransformingRepository(ItemConverter<LaunchPadItem, LauncherItem> transformer) {
        this.transformer = transformer;
    }

    @Override
    public Collection<LaunchPadItem> loadItems() {
        return items;
    }

    public void setItems(Collection<LauncherItem> source) {
        // Each call converts the full source again and discards the previous result. Nothing is
        // merged with earlier items.
        this.items = transformer.convert(source);
        LauncherLog.infoWithTag(ItemRepository.class,
                "Personalization Service",
                "Repository has changed. Notify listeners.");
        // Listeners receive the converted list, the same object that loadItems returns.
        notifyListeners(items);
    }
}
