/*
 * Produces a fixed default order for launcher items. Each item is looked up by its package name
 * and sort order in a static priority table. Matches get their table priority, unlisted web apps
 * get increasing values from 1000, and other unlisted items get increasing values from 500. Items
 * are grouped by priority in a TreeMap and flattened in ascending priority, and the returned
 * indexer reports each item's position in that flattened list.
 */
package com.solmetro.launcher.personalization;

import com.solmetro.launcher.controller.LaunchEntry;
import com.solmetro.launcher.controller.LauncherItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DefaultOrderProvider implements OrderProvider {
    /**
     * Lower numbers sort first and each entry has its own number. Lookup relies on LaunchEntry's
     * equals and hashCode, and the same package appears under several sort orders as separate
     * keys.
     */
    public static final Map<LaunchEntry, Integer> priorityByApp = new HashMap<LaunchEntry, Integer>(){{
        put(new LaunchEntry("com.solmetro.gcs", 1), 1);
        put(new LaunchEntry("com.garrobex.gd.tasks", 1), 2);
        put(new LaunchEntry("com.garrobex.gd.notes", 1), 3);
        put(new LaunchEntry("com.solmetro.gcs", 3), 4);
        put(new LaunchEntry("com.solmetro.gcs.g3.enterprise", 1), 5);
        put(new LaunchEntry("com.garrobex.gd.tasks.enterprise", 1), 6);
        put(new LaunchEntry("com.garrobex.gd.notes.enterprise", 1), 7);
        put(new LaunchEntry("com.solmetro.gcs.g3.enterprise", 3), 8);
        put(new LaunchEntry("com.solmetro.eagoodconnect", 0), 9);
        put(new LaunchEntry("com.solmetro.goodconnect", 0), 10);
        put(new LaunchEntry("com.solmetro.goodconnect2.enterprise", 0), 11);
        put(new LaunchEntry("com.solmetro.goodaccess.enterprise", 1), 12);
        put(new LaunchEntry("com.solmetro.gdgma", 1), 13);
        put(new LaunchEntry("com.solmetro.launcher.internal", 6), 14);
        put(new LaunchEntry("com.solmetro.gdgma", 3), 15);
        put(new LaunchEntry("com.solmetro.goodaccess.enterprise", 3), 16);
        put(new LaunchEntry("com.solmetro.gcs", 2), 17);
        put(new LaunchEntry("com.garrobex.gd.tasks", 2), 18);
        put(new LaunchEntry("com.garrobex.gd.notes", 2), 19);
        put(new LaunchEntry("com.solmetro.gcs.g3.enterprise", 2), 20);
        put(new LaunchEntry("com.garrobex.gd.tasks.enterprise", 2), 21);
        put(new LaunchEntry("com.garrobex.gd.notes.enterprise", 2), 22);
        put(new LaunchEntry("com.solmetro.gdgma", 2), 23);
        put(new LaunchEntry("com.solmetro.goodaccess.enterprise", 2), 24);
        put(new LaunchEntry("com.solmetro.android.gdagent", 0), 25);
        put(new LaunchEntry("com.solmetro.goodshare", 0), 26);
        put(new LaunchEntry("com.solmetro.goodshare.enterprise", 0), 27);
        put(new LaunchEntry("com.solmetro.watchdox", 0), 28);
        put(new LaunchEntry("com.solmetro.watchdox.enterprise", 0), 29);
        put(new LaunchEntry("com.rim.mobilefusion.client", 1), 30);
        put(new LaunchEntry("com.rim.mobilefusion.client.dev", 1), 31);
        put(new LaunchEntry("com.garrobex.protect", 1), 32);
        put(new LaunchEntry("com.garrobex.protect.enterprise", 1), 33);
    }};

    /**
     * Next priority handed to an unlisted item whose package name starts with "webapp:".
     */
    private int webappNextIndex = 1000;
    /**
     * Counters live on the instance and restart on each createIndexer call; past 500 unlisted
     * items the two ranges overlap.
     */
    private int nextIndex = 500;


    @Override
    public OrderIndexer createIndexer(List<LauncherItem> items) {
        Map<Integer, List<LauncherItem>> priorityMap = new TreeMap<>();
        // Both counters are reset here, so repeated calls give the same priorities for the same
        // input order.
        webappNextIndex = 1000;
        nextIndex = 500;

        for (LauncherItem item : items) {
            Integer priority;
            LaunchEntry entry = new LaunchEntry(item.getPackageName(), item.getSortOrder());
            if (priorityByApp.containsKey(entry)) {
                priority = priorityByApp.get(entry);
            }
            else {
                // The prefix test ignores case: "WebApp:mail" matches and takes 1000, and the next
                // web app takes 1001.
                if (item.getPackageName().toLowerCase().startsWith("webapp:".toLowerCase())) {
                    priority = webappNextIndex++;
                } else {
                    priority = nextIndex++;
                }
            }

            // Two items with the same package and sort order share a listed priority; they stay in
            // input order within that group.
            List<LauncherItem> itemsForPriority = priorityMap.containsKey(priority)
                    ? priorityMap.get(priority)
                    : new ArrayList<LauncherItem>();

            itemsForPriority.add(item);

            priorityMap.put(priority, itemsForPriority);
        }

        // TreeMap values iterate in ascending key order. For example, items A (unlisted), B (web
        // app) and C (priority 4) flatten to C, A, B, so C gets index 0.
        Collection<List<LauncherItem>> entries = priorityMap.values();
        final ArrayList<LauncherItem> ordered = new ArrayList<>();
        for (List<LauncherItem> sameOrderList : entries) {
            for (LauncherItem value : sameOrderList) {
                ordered.add(value);
            }
        }

        return new OrderIndexer() {
            @Override
            public Integer indexOf(LauncherItem item) {
                // Uses list equality, so an item not in the input gets -1, and equal items report
                // the first one's position.
                return ordered.indexOf(item);
            }
        };
    }

}
