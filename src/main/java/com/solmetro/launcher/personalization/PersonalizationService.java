/*
 * Coordinates the launcher's item ordering between local storage, a server-side record and a
 * marker value. Each ordering carries a local marker, and the sync marker holds the marker last
 * taken from the marker side. When the two differ, the local changes have not yet been matched.
 * Marker notifications arrive through onMarkerReceived, which decides whether to reset, resend or
 * request the ordering; the sync callbacks then save received orderings or publish markers. The
 * current OrderProvider switches between the default table order and the stored order, and
 * onChanged applies it to item lists.
 */
package com.solmetro.launcher.personalization;

import com.solmetro.launcher.controller.LauncherController;
import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.launchpad.filter.Section;
import com.solmetro.launcher.launchpad.model.ItemConverter;
import com.solmetro.launcher.launchpad.model.LaunchPadItem;
import com.solmetro.launcher.marker.MarkerHandle;
import com.solmetro.launcher.marker.MarkerService;
import com.solmetro.launcher.marker.MarkerSink;
import com.solmetro.launcher.marker.MarkerSource;
import com.solmetro.launcher.model.Config;
import com.solmetro.launcher.model.Item;
import com.solmetro.launcher.personalization2.OrderedItemRepository;
import com.solmetro.launcher.policy.PolicyInterceptor;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.ServiceLauncher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PersonalizationService
        implements MarkerSink, OrderListener<LauncherItem>, PersonalizationSync.PersonalizationListener, ItemConverter<LaunchPadItem, LauncherItem> {

    private OrderingStorage storage;
    private PersonalizationSync sync;
    private MarkerHandle markerHandle;
    private OrderProvider orderProvider;
    /**
     * Default-order indexer for the last list passed to onChanged; isOrderingUpToDate returns
     * false while it is null.
     */
    private OrderIndexer indexer;
    private UiCallback uiCallback;

    private static final String TAG = "Personalization Service";

    public interface UiCallback {

    }

    public PersonalizationService(OrderingStorage storage, MarkerSource markerService, UiCallback uiCallback) {
        this.storage = storage;
        sync = new PersonalizationSync(this);
        // Uses the same key format that SyncListener reads from policy config.
        String key = String.format("launchercustomizationsyncmarker_%s", DeviceKey.key);
        // The source must be a MarkerService. Holding markerHandle here is what keeps the weakly
        // referenced handle, and so its marker notifications, alive.
        markerHandle = ((MarkerService)markerService).createService(key, this);
        this.uiCallback = uiCallback;
        // A stored local marker means a custom ordering exists, so the stored order is used
        // instead of the default table.
        orderProvider = storage.isDefault()
                ? new DefaultOrderProvider()
                : new StoredOrderProvider(storage);
    }

    private void clearLocalState() {
        LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Clear local state. Rollback to default ordering.");
        // Clears both markers and the ordering, so isDefault becomes true.
        storage.reset();
        orderProvider = new DefaultOrderProvider();
    }

    /**
     * uiCallback must be an OrderedItemRepository, or this cast throws.
     */
    private void refreshUi() {
        ((OrderedItemRepository)uiCallback).onOrderChanged();

    }

    public void onOrderingRemoved() { // ordering has been removed from server.
        LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Ordering record has been removed from server. Clear marker info.");
        markerHandle.remove();
        clearLocalState();
        refreshUi();
    }

    /**
     * A null marker with a sync marker resets to default, and a null marker with only a local
     * marker resends the stored ordering. A marker equal to the local one needs nothing. A marker
     * equal to the sync marker but not the local one means local changes are newer, so they are
     * resent. Any other marker is stored as the new sync marker and the server ordering is
     * requested. Example: with local L2 and sync S1, marker S1 resends L2, while marker S2 saves
     * S2 and loads.
     */
    public void onMarkerReceived(String marker) {
        String cachedSyncMarker = storage.getSyncMarker();
        String cachedLocalMarker = storage.getLocalMarker();
        List<Item> orderedList = storage.getOrdering();
        LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Marker received : " + marker);
        // receive none marker
        if (marker == null) {
            if (cachedSyncMarker != null) {
                LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Marker has been removed from server. Reset to default ordering.");
                clearLocalState();
                refreshUi();
            }
            else {
                // we never receive ordering from server.
                if (cachedLocalMarker != null) {
                    // client has non default ordering. need resend.
                    LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Local ordering was never uploaded. Resend ordering");
                    sync.resendOrdering(orderedList, cachedLocalMarker);
                }
                // else, we have not used current order yet (default ordering is used).
                // just do nothing.
            }
        }
        // received some marker
        else {
            // With no local marker, every non-null marker falls through to a request.
            if (cachedLocalMarker != null) {
                if (marker.equals(cachedLocalMarker)) {
                    // same marker. no updates is required.
                    LauncherLog.infoWithTag(PersonalizationService.class, TAG, "No updates required. ordering is up to date.");
                    return;
                }
                else if (marker.equals(cachedSyncMarker)) {
                    // client has local changes which is newer than server side, we need to send ordering ot server.
                    LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Local ordering is newer than latest on server. Resend ordering");
                    sync.resendOrdering(orderedList, cachedLocalMarker);
                    return;
                }
            }

            LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Request ordering. Set sync marker to " + marker);
            // otherwise, we request ordering.
            storage.saveMarker(marker);
            sync.requestOrdering();
        }
    }

    public void onOrderingReceived(List<Item> ordering, String marker) {
        LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Ordering received : " + marker);
        // marker must be non-null. An ordering whose marker is already the local one was produced
        // here and is skipped.
        if (marker.equals(storage.getLocalMarker())) {
            // We have the latest change in sync side. return.
            LauncherLog.infoWithTag(PersonalizationService.class, TAG, "We have the latest changes. skip.");
            return;
        }
        // A mismatch is only logged; the received ordering is still saved.
        if (!marker.equals(storage.getSyncMarker())) {
            LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Received ordering is out of sync with marker service : " + marker + " != " + storage.getSyncMarker());
        }

        if (storage.isDefault()) {
            LauncherLog.infoWithTag(PersonalizationService.class, TAG, "We have used default ordering. Switch to settings based ordering.");
            // StoredOrderProvider reads storage only when it builds an indexer, so switching
            // before the save below still picks up the new ordering.
            orderProvider = new StoredOrderProvider(storage);
        }

        LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Save received ordering to settings.");
        // Both markers are set to the received one, so local and sync agree and onEditModeExit
        // will not send.
        storage.saveOrdering(ordering, marker, marker, true);
        refreshUi();
    }

    // reset everything to original
    public void clearCustomOrdering() {
        LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Clear custom ordering.");
        sync.removeOrdering();

        // Captured before clearLocalState wipes it, then written back so the sync marker survives
        // while the local marker stays null and the default order is used.
        String syncMarker = storage.getSyncMarker();
        clearLocalState();
        storage.saveMarker(syncMarker);
        refreshUi();
    }

    public void onSubmitSuccess(String marker) {
        LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Ordering submitted successfully with marker : " + marker);
        // Only the marker store is written; storage keeps its old sync marker, so local and sync
        // still differ afterwards.
        markerHandle.update(marker);
    }

    public void onSubmitFailure(String marker) {
        LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Ordering submit failure with marker : " + marker);
        // The store goes back to the last sync marker. A later notification that reads it back
        // then equals the sync marker and, when a different local marker exists, triggers a
        // resend.
        markerHandle.update(storage.getSyncMarker());
    }

    public void onUserOrderingChanged(List<LaunchPadItem> orderedItems) {
        List<Item> orderingList = ServiceLauncher.map(orderedItems, new PersonalizationSync.OrderingItemMapper());
        // List equality against the stored ordering means nothing is saved or redrawn when the
        // user's arrangement is unchanged.
        if (!storage.getOrdering().equals(orderingList)) {
            LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Ordering has been updated by the user. Save ordering.");
            if (storage.isDefault()) {
                orderProvider = new StoredOrderProvider(storage);
            }
            // A fresh random local marker differs from the kept sync marker, which marks the
            // ordering as not yet matched.
            String marker = UUID.randomUUID().toString();
            String syncMarker = storage.getSyncMarker();
            LauncherLog.infoWithTag(PersonalizationService.class, TAG, "Generated new local marker : " + marker + " ; sync marker : " + syncMarker);
            // Persisted at once, but sent to the server only in onEditModeExit.
            storage.saveOrdering(orderingList, marker, syncMarker, true);
            refreshUi();
        }
    }

    public void onEditModeExit(List<LaunchPadItem> orderedItems) {
        String localMarker = storage.getLocalMarker();
        String syncMarker = storage.getSyncMarker();
        // Sends only when a custom ordering exists and the sync marker does not equal it; the
        // items passed in are sent, not the stored list.
        if (localMarker != null && (syncMarker == null || !localMarker.equals(syncMarker))) {
            sync.sendOrdering(orderedItems, storage.getLocalMarker());
        }
        else {
            LauncherLog.infoWithTag(PersonalizationService.class, TAG, "User exit edit mode without modifying order.");
            // user exit edit mode without modifying order.
        }
    }

    public boolean isOrderingUpToDate() {
        // Default ordering is always reported as up to date.
        if (storage.isDefault()) {
            return true;
        }

        if (indexer == null) {
            return false;
        }

        // Rebuilds the current snapshot in default-table order with every item in SECTIONS, maps
        // it the same way user orderings are stored, and compares the result with the stored
        // ordering.
        List<LauncherItem> items = new ArrayList<>(LauncherController.peekInstance().getSnapshot().getItems());
        Collections.sort(items, new IndexComparator(indexer));
        List<LaunchPadItem> orderedItems = new ArrayList<>();
        for (LauncherItem item : items) {
            orderedItems.add(new LaunchPadItem(item, Section.SECTIONS));
        }
        List<? extends Item> saved = ServiceLauncher.map(orderedItems, new PersonalizationSync.OrderingItemMapper());

        return storage.getOrdering().equals(saved);

    }

    /**
     * Copies the marker from policy config straight into storage, without going through the marker
     * service.
     */
    public static class SyncListener implements PolicyInterceptor {
        private OrderingStorage storage;

        SyncListener(OrderingStorage storage) {
            this.storage = storage;
        }

        @Override
        public void intercept(Config config) {
            // Only configs with a null name are read for the marker; named ones are ignored.
            if (config.getName() != null) {
                return;
            }
            String key = String.format("launchercustomizationsyncmarker_%s", DeviceKey.key);

            Map values = config.getValues();
            String marker = (String) values.get(key);

            // A missing key leaves the stored sync marker unchanged.
            if (marker != null) {
                storage.saveMarker(marker);
            }
        }
    }

    public SyncListener createListener() {
        return new SyncListener(storage);
    }

    @Override
    public void onChanged(List<LauncherItem> items) {
        LauncherLog.infoWithTag(PersonalizationService.class, TAG, "ApplyOrder get called.");

        // The default-order indexer is kept for isOrderingUpToDate, while the list itself is
        // sorted in place with the current provider.
        indexer = new DefaultOrderProvider().createIndexer(items);
        // Collections.sort is stable, so items with equal indices keep their incoming order.
        Collections.sort(items, new IndexComparator(orderProvider.createIndexer(items)));

    }

    @Override
    public List<LaunchPadItem> convert(Collection<LauncherItem> items) {
        List<LaunchPadItem> convertedList = new ArrayList<>();

        List<? extends Item> orderList = storage.getOrdering();
        Section section = Section.SECTIONS;
        Map<String, Item> map = new HashMap<>();
        // If two stored items share a key, the later one wins.
        for (Item item : orderList) {
            map.put(item.key, item);
        }

        for (LauncherItem launcherItem : items) {
            String key = launcherItem.getComponentName();
            // Only items whose component name is stored with selected true go to FAVORITES; all
            // others, including unknown ones, fall back to SECTIONS, and the input order is kept.
            Section itemSection = map.containsKey(key) && map.get(key).selected
                    ? Section.FAVORITES : section;
            convertedList.add(new LaunchPadItem(launcherItem, itemSection));
        }
        return convertedList;
    }
}
