/*
 * An ItemRepository that passes each new list through an OrderListener before publishing it. It
 * can also republish on demand. setItems keeps the incoming list as orderedItems, gives a copy to
 * orderStore and then publishes that same copy. onOrderChanged does the same with a fresh copy of
 * the last input list.
 */
package com.solmetro.launcher.personalization2;

import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.personalization.OrderListener;
import com.solmetro.launcher.personalization.PersonalizationService;
import com.solmetro.launcher.util.LauncherLog;

import java.util.ArrayList;
import java.util.List;

public class OrderedItemRepository extends ItemRepository implements PersonalizationService.UiCallback {

    private OrderListener<LauncherItem> orderStore;
    /**
     * Holds the list exactly as setItems received it. It is null until the first setItems, so
     * onOrderChanged must not run before that.
     */
    private List<LauncherItem> orderedItems;

    public OrderedItemRepository(OrderListener<LauncherItem> orderStore) {
        this.orderStore = orderStore;
    }

    @Override
    public void setItems(List<LauncherItem> items) {
        orderedItems = items;
        // The copy is what orderStore works on and what gets published, so orderedItems keeps the
        // input exactly as given.
        List<LauncherItem> newList = new ArrayList<LauncherItem>(items);
        orderStore.onChanged(newList);
        super.setItems(newList);
    }

    public void onOrderChanged() {
        LauncherLog.infoWithTag(OrderedItemRepository.class,
                "Personalization Service", "Order has changed. Update repository.");
        // A new copy is built from the stored input, so every order change starts from the list as
        // setItems received it.
        List<LauncherItem> newList = new ArrayList<LauncherItem>(orderedItems);
        orderStore.onChanged(newList);
        super.setItems(newList);
    }
}
