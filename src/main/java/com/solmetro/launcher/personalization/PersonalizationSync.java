/*
 * Wraps a JsonStore record keyed by the device key and turns its callbacks into
 * PersonalizationService calls. Outgoing orderings are saved as a Thread carrying the item list,
 * the current date and a marker. Save success or failure returns that marker to the service. Loads
 * deliver either the stored items and marker or, for a null record, a removal. The listener must
 * be a PersonalizationService, since every callback casts it.
 */
package com.solmetro.launcher.personalization;

import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.launchpad.filter.Section;
import com.solmetro.launcher.launchpad.model.LaunchPadItem;
import com.solmetro.launcher.model.Item;
import com.solmetro.launcher.model.Thread;
import com.solmetro.launcher.net.JsonStore;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.ServiceLauncher;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PersonalizationSync implements JsonStore.JsonStoreCallback {
    public interface PersonalizationListener {

    }

    private static final String TAG = "Personalization Service";

    private final JsonStore<Thread> syncService;
    private PersonalizationListener listener;

    public PersonalizationSync(PersonalizationListener listener) {
        String deviceKey = DeviceKey.key;
        LauncherLog.infoWithTag(PersonalizationSync.class, TAG, "Sync service created for " + deviceKey);
        syncService = new JsonStore<>(String.format("launchercustomizationinfo_%s", deviceKey), this);
        this.listener = listener;
    }

    /**
     * The same mapper serves uploads, user changes and isOrderingUpToDate, so stored and computed
     * lists are built from the same fields.
     */
    static class OrderingItemMapper implements ServiceLauncher.Mapper {

        @Override
        public Object apply(Object o) {
            LaunchPadItem item = (LaunchPadItem) o;
            LauncherItem launchItem = item.getAppInfo();
            // The first flag is true only for sort order 1 or 3, and the last flag is true only
            // for items in FAVORITES.
            return new Item(Item.ItemType.Application,
                    null,
                    launchItem.getSortOrder() == 1 ||
                            launchItem.getSortOrder() == 3 ,
                    launchItem.getComponentName(), Collections.emptyList(),
                    item.getSection() == Section.FAVORITES);
        }
    }

    public void removeOrdering() {
        LauncherLog.infoWithTag(PersonalizationSync.class, TAG, "Remove ordering from server.");
        syncService.clear();
    }

    public void sendOrdering(List<LaunchPadItem> orderedItems, String marker) {
        List<Item> storeItems = ServiceLauncher.map(orderedItems, new OrderingItemMapper());
        LauncherLog.infoWithTag(PersonalizationSync.class, TAG, "Send ordering to server.");
        // Callbacks read thread.syncMarker back as the marker of this submission.
        syncService.save(new Thread("launchercustomizationinfo", storeItems, new Date(), marker));
    }

    public void resendOrdering(List<Item> orderedItems, String marker) {
        LauncherLog.infoWithTag(PersonalizationSync.class, TAG,"Resend cashed ordering to server.");
        // Uploads the stored Items unchanged, together with the cached local marker.
        syncService.save(new Thread("launchercustomizationinfo", orderedItems, new Date(), marker));
    }

    public void requestOrdering() {
        LauncherLog.infoWithTag(PersonalizationSync.class, TAG, "Request ordering from server.");
        syncService.load(Thread.class);
    }

    @Override
    public void onSaved(Object object) {
        // Hands back the marker attached when the Thread was saved, so the service publishes the
        // version that was submitted.
        Thread thread = (Thread) object;
        ((PersonalizationService) listener).onSubmitSuccess(thread.syncMarker);
    }

    @Override
    public void onSaveFailed(Object object) {
        Thread thread = (Thread) object;
        ((PersonalizationService) listener).onSubmitFailure(thread.syncMarker);
    }


    @Override
    public void onLoaded(Object object) {
        Thread thread = (Thread) object;
        // A null record is handled the same way as a server-side removal.
        if (thread == null) { // empty thread
            LauncherLog.infoWithTag(PersonalizationSync.class, TAG, "We receive empty ordering from server.");
            ((PersonalizationService) listener).onOrderingRemoved();
        } else {
            String marker = thread.syncMarker;
            LauncherLog.infoWithTag(PersonalizationSync.class, TAG, "Ordering received from server. Notify listener.");
            ((PersonalizationService) listener).onOrderingReceived(thread.items, marker);
        }
    }

    @Override
    public void onRemoved(String marker) {
        // A fresh OrderingStorage reloads state from ConfigStore, so this checks the persisted
        // local marker rather than the service's in-memory one. Removal is reported only when no
        // custom ordering is stored.
        OrderingStorage storage = new OrderingStorage();
        if (storage.getLocalMarker() == null) {
            ((PersonalizationService) listener).onOrderingRemoved();
        }
    }
}
