/*
 * Process-wide broadcast receiver that turns package install and removal broadcasts into
 * PackageEvent posts on the GD_PACKAGES_UPDATE event bus channel, but only for packages the
 * scanner reports as service providers. register must run first, because it stores the scanner,
 * fills the cached package set and subscribes to the broadcasts. Until then, onReceive ignores
 * everything. SectionRegistry listens on that channel to add or drop sections.
 */
package com.solmetro.launcher.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.solmetro.launcher.util.EventBus;
import com.solmetro.launcher.util.LauncherLog;

import java.util.HashSet;
import java.util.Set;

/**
 * This receiver is using for updating applications lists on apps package
 * adding or removing events.
 */
public class PackagesUpdateReceiver extends BroadcastReceiver {
    /**
     * getInstance returns this same object to every caller, so all registrations share one
     * listener field and one package set.
     */
    private static volatile PackagesUpdateReceiver instance = null;
    private ServiceProviderScanner listener = null;
    /**
     * Cached provider package names. The set is refilled on each install and pruned on each
     * matching removal.
     */
    private final Set<String> packageNames = new HashSet<String>();

    public static synchronized PackagesUpdateReceiver getInstance() {
        if (instance == null) {
            synchronized (PackagesUpdateReceiver.class) {
                if (instance == null) {
                    instance = new PackagesUpdateReceiver();
                }
            }
        }

        return instance;
    }

    private PackagesUpdateReceiver() {
    }

    /**
     * Register intent filter for package adding/deleting events for this
     * receiver.
     * 
     * @param context
     *            Application context
     * @param listener
     *            scanner collecting service provider package names
     */
    public void register(Context context, ServiceProviderScanner listener) {
        this.listener = listener;
        // The set is filled before subscribing so that a removal arriving right after registration
        // can still be matched.
        listener.collectPackageNames(packageNames);

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        context.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        String action = intent.getAction();
        // The broadcast data URI has the form package:name, so the scheme-specific part is the
        // bare package name.
        String packageName = intent.getData().getSchemeSpecificPart();

        if (!ServiceProviderScanner.isValidPackageName(packageName)) {
            LauncherLog.info(PackagesUpdateReceiver.class, "[Package Manager Event] Invalid package name received. Skipped.");
            return;
        }

        EventType eventType;
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            eventType = EventType.GD_PACKAGE_INSTALLED;
        } else {
            eventType = EventType.GD_PACKAGE_REMOVED;
        }

        // On install the set is rebuilt, since a new package can only show up among providers once
        // it is installed. On removal the old set is kept, because collectPackageNames skips
        // packages that are no longer installed and a rescan would miss the removed one.
        if (eventType == EventType.GD_PACKAGE_INSTALLED) {
            packageNames.clear();
            listener.collectPackageNames(packageNames);
        }

        if (!packageNames.contains(packageName)) {
            LauncherLog.info(PackagesUpdateReceiver.class, "[Package Manager Event] Package "
                    + packageName + " is not in service providers list");
            return;
        }

        // Dropping the name means a repeated removal of the same package is ignored until it is
        // installed again.
        if (eventType == EventType.GD_PACKAGE_REMOVED) {
            packageNames.remove(packageName);
        }

        LauncherLog.info(PackagesUpdateReceiver.class, "[Package Manager Event] package: " + packageName
                + ", event: " + eventType);
        EventBus.post(new PackageEvent(packageName, eventType), "GD_PACKAGES_UPDATE");
    }
    
    public static class PackageEvent {
        private final String packageName;
        private final EventType type;

        public PackageEvent(String packageName, EventType type) {
            this.packageName = packageName;
            this.type = type;
        }

        public EventType getType() {
            return type;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    enum EventType {
        GD_PACKAGE_REMOVED,
        GD_PACKAGE_INSTALLED
    }
}
