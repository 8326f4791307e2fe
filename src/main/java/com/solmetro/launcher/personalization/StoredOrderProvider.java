/*
 * Orders launcher items by the stored ordering. Each call reads the stored Item keys and drops any
 * key not among the current items' component names. It then calls ServiceLauncher.addMissing with
 * the present names, and the indexer reports each item's position by component name.
 */
package com.solmetro.launcher.personalization;

import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.model.Item;
import com.solmetro.launcher.util.ServiceLauncher;

import java.util.ArrayList;
import java.util.List;

public class StoredOrderProvider implements OrderProvider {
    private final OrderingStorage storage;


    public StoredOrderProvider(OrderingStorage storage) {
        this.storage = storage;
    }

    private class IdMapper implements ServiceLauncher.Mapper {
        @Override
        public Object apply(Object o) {
            Item item =  (Item) o;
            return item.key;
        }
    }

    @Override
    public OrderIndexer createIndexer(List<LauncherItem> items) {
        List<String> data = (List<String>) ServiceLauncher.map(items, new ServiceLauncher.Mapper() {
            @Override
            public Object apply(Object o) {
                LauncherItem item = (LauncherItem) o;
                return item.getComponentName();
            }
        });
        List<? extends Item> order = new ArrayList<>(storage.getOrdering());
        final List<String> orderedIds = new ArrayList<>(ServiceLauncher.map(order, new IdMapper()));
        // Example: stored a, b, c with present items c, d, a leaves a, c, so a is 0 and c is 1.
        orderedIds.retainAll(data);

        ServiceLauncher.addMissing(orderedIds, data);

        return new OrderIndexer() {
            @Override
            public Integer indexOf(LauncherItem item) {
                // A component name that is not in the list gives -1.
                return orderedIds.indexOf(item.getComponentName());
            }
        };
    }
}
