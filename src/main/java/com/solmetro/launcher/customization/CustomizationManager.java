/*
 * Owns the icon customization flow as a single shared instance. requestUpdate asks the fetcher for
 * the member list, and onUpdateResponse stores the enabled flag, deletes densities the server no
 * longer lists and queues outdated members. The queue is ordered by closeness to the device
 * density. requestNextIcon and onIconResponse then download and store those members one at a time
 * until the queue is empty. getIcon serves drawables from the cache, falling back to the nearest
 * cached density and remembering that choice in lastFallback. The busy flag keeps a second update
 * from starting while one is running.
 */
package com.solmetro.launcher.customization;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Pair;

import com.solmetro.gd.GDAppServer;
import com.solmetro.launcher.ConfigStore;
import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.cache.ImageStore;
import com.solmetro.launcher.model.Member;
import com.solmetro.launcher.model.MemberResult;
import com.solmetro.launcher.util.EventBus;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.ServiceLauncher;
import com.solmetro.launcher.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class CustomizationManager implements CustomizationFetcher.Callback, IconFetcher.Listener {

    /**
     * Orders densities by their enum distance to a target, capped at 2, so every density two or
     * more steps away ranks the same.
     */
    private static class DensityComparator implements Comparator<UiUtils.Density> {
        private final UiUtils.Density density;

        public DensityComparator(UiUtils.Density density) {
            this.density = density;
        }

        /**
         * Example with a target at ordinal 3: a density at ordinal 1 has distance 2, and one at
         * ordinal 6 has distance 3, capped to 2. The tie is broken by right.compareTo(left) = 6 -
         * 1 > 0, so the ordinal-6 density sorts first.
         */
        public int compareDensity(UiUtils.Density left, UiUtils.Density right) {
            // Distance to the required density, clamped to 2
            int density1 = Math.min(Math.abs(left.compareTo(density)), 2);
            int density2 = Math.min(Math.abs(right.compareTo(density)), 2);

            // Difference of the range clamped distance
            int compare = density1 - density2;

            // On equal distance the density declared later comes first
            return compare == 0 ? right.compareTo(left) : compare;
        }

        @Override
        public int compare(UiUtils.Density left, UiUtils.Density right) {
            return compareDensity(left, right);
        }
    }

    /**
     * Orders members by closeness of their density to the required one
     */
    private static class ResponseComparator implements Comparator<Member> {
        private final DensityComparator densityComparator;

        public ResponseComparator(UiUtils.Density density) {
            densityComparator = new DensityComparator(density);
        }

        public int compare(Member left, Member right) {
            return densityComparator.compareDensity(left.getType(), right.getType());
        }
    }

    /**
     * Created eagerly when the class loads, so the constructor's context lookup and config reads
     * happen then.
     */
    private static CustomizationManager INSTANCE = new CustomizationManager();
    private IconCache iconCache;
    private CustomizationFetcher customizationFetcher;
    private IconFetcher iconFetcher;
    /**
     * Pairs a requested density that is not cached with the cached density chosen for it, so
     * repeated getIcon calls skip sorting.
     */
    private Pair<UiUtils.Density, UiUtils.Density> lastFallback;
    private ResponseComparator comparator;
    /**
     * Set when an update request is sent or an icon queue starts, and cleared on a failed update
     * response or when the icon queue drains; requestUpdate refuses to start while it is set.
     */
    private AtomicBoolean busy;
    private Member currentRequest;
    private PriorityQueue<Member> pendingIcons;
    private boolean enabled;
    /**
     * Becomes true once any non-null update response arrives; after that requestUpdate does
     * nothing for the life of the instance.
     */
    private boolean received;

    /**
     * True only when at least one server is registered for the customization service; fixed at
     * construction.
     */
    private final boolean configured;

    private CustomizationManager() {
        customizationFetcher = new CustomizationFetcher(this);
        iconFetcher = new IconFetcher(this);
        lastFallback = null;
        comparator = null;
        busy = new AtomicBoolean(false);
        received = false;

        Context context = HostingApp.getInstance().getContext();

        List<GDAppServer> servers = ServiceLauncher.getServers("com.garrobex.gdservice.launcher-customization");
        // An empty server list means the service is absent in this environment.
        configured = !servers.isEmpty();

        iconCache = new MemoryIconCache(new ImageStore(context, "icons"));
        enabled = ConfigStore.isCustomizationEnabled();

        if (!configured) {
            LauncherLog.infoWithTag(this, "Customization Service", "Customization service not configured for this environment. Clear customization data if available");
            ConfigStore.saveCustomizationEnabled(false);
            enabled = false;
            // The cached densities are copied into a new set because clearAll removes entries from
            // the same timestamp map that getCachedDensities views.
            iconCache.clearAll(new HashSet<>(iconCache.getCachedDensities()));
        }
    }

    /**
     * Returns null when nothing usable is cached, including when the cache is empty. A missing
     * density is replaced by the cached density that DensityComparator ranks first.
     */
    public Drawable getIcon(UiUtils.Density requiredDensity, IconCache.IconState state) {
        UiUtils.Density density = requiredDensity;
         // Pick icon from the cache
        if (!iconCache.hasDensity(density)) {
            // Density not in cache. Check whether fall back used recently
            UiUtils.Density fallback = lastFallback == null || lastFallback.first != density ? null : lastFallback.second;
            if (fallback != null && !iconCache.hasDensity(fallback)) {
                // Not anymore
                fallback = null;
            }

            if (fallback == null) {
                // Find new fallback
                if (iconCache.isEmpty()) {
                    // No densities in the cache at all
                    lastFallback = fallback == null ? null : new Pair<>(density, fallback);
                } else {
                    // Density not in cache. Scan for the best similar density
                    List<UiUtils.Density> densities = new ArrayList<>(iconCache.getCachedDensities());
                    // After sorting, index 0 is the nearest cached density, with ties going to the
                    // one declared later; the list cannot be empty because isEmpty was checked.
                    Collections.sort(densities, new DensityComparator(density));
                    fallback = densities.get(0);
                    lastFallback = new Pair<>(density, fallback);
                }
            }
            LauncherLog.infoWithTag(this, "Customization Service", "Icon with required density " + density + " doesn't exists, using " + (fallback != null ? fallback : UiUtils.Density.UNKNOWN) + " as fallback");

            // UNKNOWN here marks the case with no fallback and makes the method return null below.
            density = fallback != null ? fallback : UiUtils.Density.UNKNOWN;
        }
        if(density == UiUtils.Density.UNKNOWN) {
            return null;
        }
        return iconCache.loadDrawable(density, state);
    }

    /**
     * Called by IconFetcher for each downloaded member. Its name in the logs comes from
     * currentRequest, but the stored density comes from the member itself.
     */
    public void onIconResponse(Member member) {
        if (member == null || member.getImage() == null) {
            LauncherLog.errorWithTag(this, "Customization Service", "Request for icon " + currentRequest.getName() + " failed");
        }
        else {
            LauncherLog.infoWithTag(this, "Customization Service", "Request for icon " + currentRequest.getName() + " succeeded");
            byte[] data = Base64.decode(member.getImage(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                LauncherLog.errorWithTag(this, "Customization Service", "Decoding from Base64 for " + currentRequest.getName() + " failed.");
            }
            else {
                // A stored icon can be a better match than the remembered fallback, so the
                // fallback is dropped and listeners are told to reload.
                if (iconCache.storeBitmap(member.getType(), bitmap, member.getTimeStamp())) {
                    // Invalidate density fallback
                    lastFallback = null;
                    // Notify listeners of applied customization
                    EventBus.post(new EventBus.Event("customization_icon_update"));
                }
                else {
                    LauncherLog.errorWithTag(this, "Customization Service", "Storing icon " + currentRequest.getName() + " failed.");
                }
            }
        }

        // Whether success or failure fetch next icon
        requestNextIcon();
    }

    /**
     * Receives the parsed member list from the fetcher, or null when the request or its body
     * failed.
     */
    public void onUpdateResponse(MemberResult response) {
        if (response == null) {
            // Request failed. Release busy flag and exit without processing
            busy.set(false);
            return;
        }

        received = true;

        // Computed before the field is overwritten, so the state-change event is posted only on an
        // enabled-to-disabled transition.
        boolean different = this.enabled != response.isSuccess();
        this.enabled = response.isSuccess();
        ConfigStore.saveCustomizationEnabled(this.enabled);

        if (!this.enabled) {
            if (different) {
                LauncherLog.infoWithTag(this, "Customization Service", "Customization service disabled");
                // Notify customization disabled
                EventBus.postState(this.enabled, "customization_state_changed");
            }
            return;
        }

        // PriorityQueue rejects an initial capacity below 1, so an empty member list still gets a
        // capacity of 1.
        int maxSize = Math.max(response.getMembers().size(), 1);
        PriorityQueue<Member> updates = new PriorityQueue<>(maxSize, comparator);
        // Starts as every cached density; each density the server lists is removed, leaving only
        // the ones to delete.
        Set<UiUtils.Density> clean = new HashSet<>(iconCache.getCachedDensities());
        LauncherLog.infoWithTag(this, "Customization Service", "Customization icon set update started");

        for (Member member : response.getMembers()) {
            // Keep every received density from deletion
            clean.remove(member.getType());
            // Add density to queue for update if icons are outdated
            if (iconCache.needsUpdate(member.getType(), member.getTimeStamp())) {
                updates.add(member);
            }
        }

        LauncherLog.infoWithTag(this, "Customization Service", "Customization icon set update : " + "added/updated " + updates.size() + "; removed " + clean.size() + ";");

        if (!clean.isEmpty()) {
            // Remove icons for missing densities.
            iconCache.clearAll(clean);

            // Invalidate density fallback
            lastFallback = null;

            // Notify listeners of applied customization
            EventBus.post(new EventBus.Event("customization_icon_update"));
        }

        if (!updates.isEmpty()) {
            // Members whose timestamp is not newer than the cached one are not queued, so an
            // up-to-date cache starts no downloads.
            busy.set(true);
            pendingIcons = updates;
            LauncherLog.infoWithTag(this, "Customization Service", "Icon set update started");
            requestNextIcon();
        }
    }

    /**
     * Synchronized so two callers cannot both pass the busy check and send duplicate requests.
     */
    public synchronized void requestUpdate(UiUtils.Density density) {
        if (busy.get() || !configured || received) {
            return;
        }

        busy.set(true);
        // Set before the request goes out because onUpdateResponse orders its download queue with
        // this comparator.
        comparator = new ResponseComparator(density);
        customizationFetcher.requestData();
    }

    public static CustomizationManager getInstance() {
        return INSTANCE;
    }

    private void requestNextIcon() {
        if (pendingIcons.isEmpty()) {
            LauncherLog.infoWithTag(this, "Customization Service", "Icon set update finished");
            busy.set(false);
            return;
        }
        // poll takes the member closest to the requested density first, so the device's own
        // density is downloaded before the others.
        Member icon = pendingIcons.poll();
        currentRequest = icon;
        LauncherLog.infoWithTag(this, "Customization Service", "Start fetching icon " + icon.getName());
        iconFetcher.fetch(icon.getUri());
    }

    public boolean isEnabled() {
        // Requires both a registered service and the last enabled flag, whether read at startup or
        // set from the latest response.
        return configured && enabled;
    }
}
