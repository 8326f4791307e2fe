/*
 * Keeps one Section per service provider package, keyed by package name, and after each change
 * notifies ObservableRepository listeners with a read-only view of the sections. The constructor
 * registers the shared package receiver and subscribes to its GD_PACKAGES_UPDATE events. After
 * that, an install loads and puts one section and a removal drops one. reloadSections rebuilds the
 * whole map and always includes this app's own package.
 */
package com.solmetro.launcher.controller;

import android.content.Context;

import com.solmetro.launcher.util.EventBus;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SectionRegistry extends ObservableRepository<Section> {
    private final Map<String, Section> sections = new HashMap<>();
    private final ServiceProviderScanner scanner;
    private final String packageName;
    private final SectionLoader sectionLoader;
    private final EventBus.EventCallback<PackagesUpdateReceiver.PackageEvent> listener = new EventBus.EventCallback() {
        @Override
        public void onEvent(Object arg) {
            PackagesUpdateReceiver.PackageEvent update = (PackagesUpdateReceiver.PackageEvent) arg;
            final PackagesUpdateReceiver.EventType eventType = update.getType();
            final String packageName = update.getPackageName();
            switch (eventType) {
            case GD_PACKAGE_REMOVED:
                removeSection(SectionRegistry.this, packageName);
                break;
            case GD_PACKAGE_INSTALLED:
                // put replaces any section already stored for the package, so an install event for
                // a known package reloads its section.
                addSection(SectionRegistry.this, packageName);
                break;
            }
        }
    };

    static void addSection(SectionRegistry registry, String packageName) {
        Section section = registry.sectionLoader.loadSection(packageName);
        registry.sections.put(packageName, section);
        registry.notifyChanged();
    }

    static void removeSection(SectionRegistry registry, String packageName) {
        Section section = registry.sections.remove(packageName);
        // Listeners are notified only when a section was actually removed.
        if (section != null) {
            registry.notifyChanged();
        }
    }

    void reloadSections() {
        Set<String> packageNames = new HashSet<>();
        // The hosting app's own package is added first, so its section is loaded even when the
        // scanner does not report it.
        packageNames.add(packageName);
        scanner.collectPackageNames(packageNames);
        sections.clear();
        for (String pkg : packageNames) {
            Section section = sectionLoader.loadSection(pkg);
            sections.put(pkg, section);
        }
        notifyChanged();
    }

    SectionRegistry(Context context, ServiceProviderScanner scanner) {
        this.scanner = scanner;
        this.packageName = context.getPackageName();
        this.sectionLoader = new SectionLoader(context);
        PackagesUpdateReceiver.getInstance().register(context, scanner);
        EventBus.register(listener, PackagesUpdateReceiver.PackageEvent.class, "GD_PACKAGES_UPDATE");
    }

    private void notifyChanged() {
        notifyListeners(loadItems());
    }

    @Override
    public Collection<Section> loadItems() {
        // The returned view is backed by the map, so a listener that keeps it sees changes made
        // after the notification.
        return Collections.unmodifiableCollection(sections.values());
    }
}
