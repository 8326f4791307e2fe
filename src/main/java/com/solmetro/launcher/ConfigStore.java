/*
 * Wraps one shared key-value Preferences store with typed static getters and savers for launcher
 * settings: customization flags, icon timestamps, web-app data, section policies, coach marks,
 * personalization ordering, launcher position and container geometry, and cached server entries.
 * The store is picked once in the static initializer: a file-backed store when the config file
 * opens, else JsonPrefs, which the log message calls in-memory storage. Scalar getters supply a
 * default for a missing key. Every saver but saveGemsServers returns whether the store accepted
 * the write. Keys written together by one saver are read back together by the matching getter.
 */
package com.solmetro.launcher;

import com.solmetro.launcher.cache.FilePrefs;
import com.solmetro.launcher.cache.JsonPrefs;
import com.solmetro.launcher.cache.Preferences;
import com.solmetro.launcher.cache2.CacheCleaner;
import com.solmetro.launcher.customization.IconTimestamps;
import com.solmetro.launcher.geometry.PointF;
import com.solmetro.launcher.geometry.Size;
import com.solmetro.launcher.json.OrderedListSerializer;
import com.solmetro.launcher.model.Item;
import com.solmetro.launcher.model.Thread;
import com.solmetro.launcher.net.CachedServerEntry;
import com.solmetro.launcher.personalization.OrderingStorage;
import com.solmetro.launcher.util.LauncherLog;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ConfigStore {

    /**
     * Assigned exactly once in the static block, so every accessor in the class shares the same
     * backing store.
     */
    private final static Preferences store;

    static {
        Preferences prefs;
        try {
            // If opening the config file throws IOException, the catch below substitutes
            // JsonPrefs, so the static initializer itself never fails on that error.
            prefs = new FilePrefs("launcher_config.json");
        } catch (IOException e) {
            LauncherLog.debugWithTag(FilePrefs.class, "LAUNCHER_LIB", "Failed to get access to config file, use in-memory storage");
            prefs = new JsonPrefs();
        }

        store = prefs;

        // Runs once, when the class is first used and after the store is chosen, whichever store
        // was picked.
        CacheCleaner.clearCache();
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private ConfigStore() {

    }

    public static boolean isCustomizationEnabled() {
        return store.getBoolean("customizationEnabled", false);
    }

    public static IconTimestamps getIconCache() {
        // The stored map goes from name to a long value. saveIconCache writes the toNameMap form
        // back under the same key, so the two round-trip.
        Map<String, Long> map = store.getMap("customizationCacheIcons", Long.class);
        return new IconTimestamps(map);
    }

    public static String getWebAppsJson() {
        return store.getString("webAppsJson", "");
    }

    public static String getWebAppsChangeKey() {
        return store.getString("webAppsChangeKey", "");
    }

    public static int getAppStoreType() {
        return store.getInt("appStoreType", 0);
    }

    public static long getWebAppsLastReqTime() {
        return store.getLong("webAppsLastReqTime", 0L);
    }

    public static int getWebAppsUnseenCount() {
        return store.getInt("webAppsUnseenCountKey", 0);
    }

    public static int getPreviousUpgradeVersion() {
        return store.getInt("PreviousUpgradeVersion", 0);
    }

    public static HashMap<String, Boolean> getSectionPolicy(SectionPolicy policyType) {
        // The map is kept under the key carried by the enum constant, so the internal and external
        // policies never overwrite each other.
        return store.getMap(policyType.key, Boolean.class);
    }

    public static HashSet<Integer> getCoachMarksSeen() {
        return store.getIntegerSet("coachMarksSeen");
    }

    /**
     * Each entry value is turned into a JSON string with toJson before storing. A null value
     * throws NullPointerException before anything is written. The putMap result is not returned.
     */
    public static void saveGemsServers(Map<String, CachedServerEntry> servers) {
        HashMap<String, String> map = new HashMap<>();
        for (Map.Entry<String, CachedServerEntry> entry : servers.entrySet()) {
            map.put(entry.getKey(), entry.getValue().toJson());
        }
        store.putMap("savedGemsServers", map);
    }

    public static boolean saveAppStoreType(int type) {
        return store.putObject("appStoreType", type);
    }

    public static boolean saveIconCache(IconTimestamps iconCache) {
        return store.putMap("customizationCacheIcons", iconCache.toNameMap());
    }

    public static boolean saveSectionPolicies(SectionPolicy origin, HashMap<String, Boolean> policies) {
        // The origin and count are used only for the log line.
        String type = String.valueOf(origin);
        int count = policies.size();
        LauncherLog.verbose(ConfigStore.class, "[Caching policies] origin: " + type + ", count: " + count);
        return store.putMap(origin.key, policies);
    }

    public static boolean savePersonalization(OrderingStorage.StorageState info) {
        // The ordering is wrapped in a Thread with empty strings and the current date only so that
        // OrderedListSerializer can serialize it.
        Thread thread = new Thread("", info.ordering, new Date(), "");
        String json = new OrderedListSerializer().serialize(thread);
        // The three writes are chained with &&, so a failed write skips the later ones and returns
        // false. Writes that already succeeded stay in the store.
        return store.putObject("personalizationLocalMarker", info.localMarker) &&
                store.putObject("personalizationServerMarker", info.syncMarker) &&
                store.putObject("personalizationOrderList", json);
    }

    public static boolean saveLauncherPosition(PointF position) {
        // If the X write fails, Y is not written and false is returned.
        return store.putObject("launcherPositionPartLeft", position.getX()) &&
                store.putObject("launcherPositionPartTop", position.getY());
    }

    public static boolean saveLauncherContainerSize(Size size) {
        return store.putObject("launcherContainerWidth", size.getWidth()) &&
                store.putObject("launcherContainerHeight", size.getHeight());
    }

    public static boolean saveWebAppsLastReqTime(Long notifyTime) {
        return store.putObject("webAppsLastReqTime", notifyTime);
    }

    public static boolean saveWebAppsJson(String webAppsJson) {
        return store.putObject("webAppsJson", webAppsJson);
    }

    public static boolean saveCoachMarksSeen(Collection<Integer> marks) {
        return store.putList("coachMarksSeen", marks);
    }

    public static boolean saveCustomizationEnabled(boolean enabled) {
        LauncherLog.verbose(ConfigStore.class, "[Caching castomization] enabled: " + enabled);
        return store.putObject("customizationEnabled", enabled);
    }

    public static OrderingStorage.StorageState getPersonalization() {
        String json = store.getString("personalizationOrderList", "");
        // Markers default to null when missing. When deserializeList yields null, the item list
        // becomes an empty list rather than null.
        Thread thread = json == null ? null : new OrderedListSerializer().deserializeList(json);
        return new OrderingStorage.StorageState(
                store.getString("personalizationLocalMarker", null),
                store.getString("personalizationServerMarker", null),
                thread == null ? Collections.<Item>emptyList() : thread.items
        );
    }

    public static boolean saveWebAppsUnseenCount(int count) {
        return store.putObject("webAppsUnseenCountKey", count);
    }

    public static boolean saveLauncherContainerOffset(Size size) {
        return store.putObject("launcherContainerOffsetWidth", size.getWidth()) &&
                store.putObject("launcherContainerOffsetHeight", size.getHeight());
    }

    public static boolean saveWebAppsChangeKey(String changeKey) {
        return store.putObject("webAppsChangeKey", changeKey);
    }

    public static boolean saveMarkerServiceCache(Map<String, String> markerServiceCache) {
        return store.putMap("markerServiceCache", markerServiceCache);
    }

    public static void clearPersonalization() {
        // Removes exactly the three keys savePersonalization writes. Afterwards getPersonalization
        // returns null markers and an empty list, provided deserializing an empty string yields
        // null.
        store.remove("personalizationLocalMarker");
        store.remove("personalizationServerMarker");
        store.remove("personalizationOrderList");
    }

    public static boolean savePreviousUpgradeVersion(int versionCode) {
        return  store .putObject("PreviousUpgradeVersion", versionCode);
    }

    public static PointF getLauncherPosition() {
        // The -1 defaults equal LauncherLayout.UNSET_POSITION, so a missing position reads as unset.
        return new PointF(
                store.getFloat("launcherPositionPartLeft", -1.0f),
                store.getFloat("launcherPositionPartTop", -1.0f)
        );
    }

    public static Map<String, CachedServerEntry> getSavedGemsServers() {
        return store.getMap("savedGemsServers", CachedServerEntry.class);
    }


    public static Size getLauncherContainerSize() {
        // Both dimensions default to 0 when nothing was saved, giving a 0×0 size.
        return new Size(
                store.getInt("launcherContainerWidth", 0),
                store.getInt("launcherContainerHeight", 0)
        );
    }

    public static Size getLauncherContainerOffset() {
        return new Size(
                store.getInt("launcherContainerOffsetWidth", 0),
                store.getInt("launcherContainerOffsetHeight", 0)
        );
    }

    public static Map<String, String> getMarkerServiceCache() {
        return store.getMap("markerServiceCache", String.class);
    }

    public static boolean clearCustomizationCache() {
        // Writes an empty map instead of removing the key, so getIconCache afterwards wraps an
        // empty map.
        return store.putMap("customizationCacheIcons", new HashMap<String, Long>());
    }

    /**
     * Each constant carries the store key under which its policy map is saved and loaded.
     */
    public enum SectionPolicy {
        INTERNAL ("sectionPoliciesInternal"),
        EXTERNAL ("sectionPoliciesExternal");

        private final String key;

        SectionPolicy(String key) {
            this.key = key;
        }
    }
}
