package com.solmetro.launcher.controller;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.solmetro.gd.GDServiceDetail;
import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.GDServiceType;
import com.solmetro.launcher.util.ServiceLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Entity object for apps package that has possible launch service or other
 * services. Groups items by package, so each section contains item with same
 * package.
 * 
 */
public class Section {
    protected Drawable icon;
    private String title;
    private String packageName;
    private boolean hasLaunchService;
    /**
     * Each added item lands in exactly one of these three lists: plain, featured or tab.
     */
    private ArrayList<SectionItem> items = new ArrayList<SectionItem>();
    private ArrayList<SectionItem> featuredItems = new ArrayList<SectionItem>();
    private ArrayList<SectionItem> tabItems = new ArrayList<SectionItem>();

    /**
     * Creates a new instance of section.
     * 
     * @param icon
     *            section icon
     * @param title
     *            section title, it would be displayed on launcher item
     * @param packageName
     *            package name for apps that contains this section
     */
    public Section(Drawable icon, String title, String packageName) {
        this.icon = icon;
        this.title = title;
        this.packageName = packageName;
        // Becomes true only when the package's provider offers the application-type
        // "com.solmetro.gdservice.launch" service.
        this.hasLaunchService = false;

        // With a null or empty package name there is no provider lookup, and hasLaunchService
        // stays false.
        if (!TextUtils.isEmpty(packageName)) {
            GDServiceProvider provider = ServiceLauncher.findProvider(packageName);
            if (null != provider) {
                Vector<GDServiceDetail> serviceDetails = provider.getServices();
                if (null != serviceDetails) {
                    for (GDServiceDetail detail : serviceDetails) {
                        if (detail.getServiceType() == GDServiceType.GD_SERVICE_TYPE_APPLICATION && "com.solmetro.gdservice.launch".equals(detail.getIdentifier())) {
                            this.hasLaunchService = true;
                            break;
                        }
                    }
                }
            }
        }      
    }
    
    /**
     * Adds section item to item collection
     * 
     * @param item section item
     * @return true if item was added, false otherwise (if item already in
     *         collection - it won't be added)
     */
    public boolean addItem(SectionItem item) {
        // Duplicates are looked for in all three lists.
        if (items.contains(item) || featuredItems.contains(item) || tabItems.contains(item)) {
            return false;
        }
        // type 2 items go to the tab collection
        if (item.getType() == 2) {
            tabItems.add(item);
            return true;
        }
        // Enabled items go to the featured list and the rest to the plain list.
        ArrayList<SectionItem> itemsContainer = item.isEnabled() ? featuredItems : items;
        itemsContainer.add(item);
        return true;
    }

    /**
     * Returns section title.
     * 
     * @return section title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Shows if there is launch service for section or not
     * 
     * @return true if there is launch service, false otherwise
     */
    public boolean hasLaunchService() {
        return hasLaunchService;
    }

    /**
     * Returns immutable collection of section items
     * 
     * @return immutable collection of section items
     */
    public List<SectionItem> getItems() {
        return Collections.unmodifiableList(items);
    }
    
    /**
     * Returns immutable collection of section tab items
     * 
     * @return immutable collection of section items
     */
    public List<SectionItem> getTabItems() {
        return Collections.unmodifiableList(tabItems);
    }
    
    /**
     * Returns immutable collection of section featured items
     * 
     * @return immutable collection of section items
     */
    public List<SectionItem> getFeaturedItems() {
        return Collections.unmodifiableList(featuredItems);
    }

    /**
     * Checks if section has any items
     * 
     * @return true if section contains any items, false otherwise
     */
    public boolean hasItems() {
        // Tab items are not counted here; hasTabItems reports them.
        return (items != null && items.size() > 0)
                || (featuredItems != null && featuredItems.size() > 0);
    }

    /**
     * Checks if section has tab items
     * 
     * @return true if section contains any tab items, false otherwise
     */
    public boolean hasTabItems() {
        return (tabItems != null && tabItems.size() > 0);
    }

    // Provider of plain or tab sections; featured items alone do not count.
    public boolean isSectionProvider() {
        return !items.isEmpty() || !tabItems.isEmpty();
    }

    public boolean hasFeaturedItems() {
        return !featuredItems.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof Section))
            return false;
        Section otherSection = (Section)o;
        // Sections are equal by package name alone. Title, icon and items are ignored, which lets
        // the same package reload as the same section.
        return (packageName.equals(otherSection.packageName));
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal sections hash alike.
        return packageName.hashCode();
    }
}
