/*
 * Routes launch and URL-open requests either inside the calling app or to other apps over GD
 * inter-app calls. Providers are looked up by service id via getServiceProvidersFor, matched by a
 * name derived from their address, and sent a message with GDServiceClient.sendTo after the
 * hosting app's service listener is installed. It also reads the cached web-app list from
 * ConfigStore, gathers server clusters and checks threat-detection provider ids. Small collection
 * helpers map, reject and addMissing work with the Mapper and ItemFilter function types.
 */
package com.solmetro.launcher.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDAppServer;
import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.GDServiceType;
import com.solmetro.gd.error.GDNotAuthorizedError;
import com.solmetro.gd.icc.GDICCForegroundOptions;
import com.solmetro.gd.icc.GDServiceClient;
import com.solmetro.gd.icc.GDServiceClientListener;
import com.solmetro.gd.icc.GDServiceException;
import com.solmetro.launcher.ConfigStore;
import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.controller.DefaultSection;
import com.solmetro.launcher.controller.LauncherController;
import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.json.AppListSerializer;
import com.solmetro.launcher.webapp.BrowserWebApp;
import com.solmetro.launcher.webapp.WebAppItem;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ServiceLauncher {

    /**
     * A single-method function type used by map. ItemFilter fixes its result to Boolean for
     * reject.
     */
    public static interface Mapper<T, K> {
        K apply(T t);
    }

    public static interface ItemFilter<T> extends Mapper<T, Boolean> {
        // same as Mapper
    }

    public static GDServiceProvider findProvider(String providerName) {

        try {
            List<GDServiceProvider> providers = GDAndroid.getInstance().getServiceProvidersFor("com.solmetro.gdservice.launch", "1.0.0.0", GDServiceType.GD_SERVICE_TYPE_APPLICATION);
            for (GDServiceProvider provider : providers) {
                if (providerName(provider).equals(providerName)) {
                    return provider;
                }
            }
        } catch (GDNotAuthorizedError e) {
            Log.e("GDUtil", "WHY DID THIS HAPPEN?!!!", e);
        }
        return null;
    }

    /**
     * Empty or missing cached JSON gives an immutable empty list. Otherwise the stored JSON is
     * deserialized again on each call.
     */
    public static List<WebAppItem> getCachedWebApps() {
        String appsJson = ConfigStore.getWebAppsJson();
        if (appsJson == null || appsJson.isEmpty()) {
            return Collections.emptyList();
        }
        return new AppListSerializer().deserializeAppList(appsJson).getWebApps();
    }

    /**
     * When packageName is the calling app, the section goes back through the activity's own
     * intent. Other apps receive an ICC launch message with callerDisplayName and location. The
     * activity is finished after either path succeeds. It is not finished when no provider is
     * found, which only logs, or when sending throws, which logs and shows a toast.
     */
    private static void launchSection(Activity activity, String packageName, String section, String title) {
        try {

            Map<String, Object> appParams = new HashMap<String, Object>();
            appParams.put("callerDisplayName", LauncherController.getAppLabel());
            // String.valueOf turns a null section into the text "null".
            appParams.put("location", String.valueOf(section));

            LauncherLog.verboseWithTag(DefaultSection.class, "LAUNCHER_LIB", "launchGoodAppSection for " + packageName + " called -> section =" + section);
            // The calling app needs no ICC round trip: the section is put on the current intent as
            // extra "action" and set as the activity result with code 200.
            if (activity.getPackageName().equals(packageName)) {
                LauncherLog.verbose(DefaultSection.class, "Perform action within calling applicaiton");
                if (HostingApp.getInstance() == null) {
                    throw new NullPointerException();
                }
                LauncherLog.info(DefaultSection.class, "Service listener not set. Using Intent to deliver action");
                Intent intent = activity.getIntent();
                intent.putExtra("action", section);
                activity.setResult(200, intent);
            } else {
                GDServiceProvider serviceProvider = ServiceLauncher.findProvider(packageName);
                if (serviceProvider != null) {
                    LauncherLog.info(DefaultSection.class, "Using ICC mechanism to deliver action");
                    GDServiceClientListener clientListener = HostingApp.getInstance().getServiceListener();
                    String address = serviceProvider.getAddress();
                    GDServiceClient.setServiceClientListener(clientListener);
                    GDServiceClient.sendTo(address, "com.solmetro.gdservice.launch", "1.0.0.0", "launch", appParams, null, GDICCForegroundOptions.PreferPeerInForeground);
                } else {
                    LauncherLog.error(DefaultSection.class, "Failed to get service provider for " + packageName);
                    return;
                }
            }
            activity.finish();
        } catch (GDServiceException ex) {
            LauncherLog.errorWithTag(DefaultSection.class, "LAUNCHER_LIB", "Failed to launch " + packageName + " with command " + section);
            Toast.makeText(activity, activity.getString(R.string.launchpad_failed_to_launch) + title + ".", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the item's activity name to targetApp rather than to the item's own package;
     * launchFromModel uses the item's package.
     */
    public static void launchForPackage(Activity activity, String targetApp, final LauncherItem localSection) {
        launchSection(activity, targetApp, localSection.getActivityName(), localSection.getTitle());
    }

    public static void launchFromModel(Activity activity, final LauncherItem localSection) {
        launchSection(activity, localSection.getPackageName(), localSection.getActivityName(), localSection.getTitle());
    }

    /**
     * In either isGoodApp package, nothing is sent after the HostingApp null check. Elsewhere, url
     * goes as an "open" request to the first open-url provider whose name passes isGoodApp, or a
     * toast shows when there is none. Send failures are only logged.
     */
    public static void openUrl(String url, Activity activity) {

        if (isGoodApp(activity.getPackageName())) {
            if (HostingApp.getInstance() == null) {
                throw new NullPointerException();
            }
        } else {
            List<GDServiceProvider> providersList = GDAndroid.getInstance().getServiceProvidersFor("com.solmetro.gdservice.open-url.http", "1.0.0.0", GDServiceType.GD_SERVICE_TYPE_APPLICATION);
            GDServiceProvider goodProvider = findOpenUrlProvider(providersList);
            if (goodProvider != null) {
                try {
                    GDServiceClient.setServiceClientListener(HostingApp.getInstance().getServiceListener());
                    GDServiceClient.sendTo(goodProvider.getAddress(), "com.solmetro.gdservice.open-url.http", "1.0.0.0", "open", url, null, GDICCForegroundOptions.PreferPeerInForeground);
                } catch (GDServiceException ex) {
                    LauncherLog.errorWithTag(BrowserWebApp.class, "LAUNCHER_LIB", "Failed to launch Access through ICC");
                }
            } else {
                Toast.makeText(activity, R.string.web_app_bba_not_installed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Routes the same way as openUrl, but finishes the activity after any send attempt and after
     * the no-provider toast.
     */
    public static void openWebApp(String url, Activity activity, LauncherItem launcherItem) {

        if (isGoodApp(activity.getPackageName())) {
            if (HostingApp.getInstance() == null) {
                throw new NullPointerException();
            }
        } else {
            List<GDServiceProvider> providersList = GDAndroid.getInstance().getServiceProvidersFor("com.solmetro.gdservice.open-url.http", "1.0.0.0", GDServiceType.GD_SERVICE_TYPE_APPLICATION);
            GDServiceProvider goodProvider = findOpenUrlProvider(providersList);
            if (goodProvider != null) {
                try {
                    GDServiceClient.setServiceClientListener(HostingApp.getInstance().getServiceListener());
                    GDServiceClient.sendTo(goodProvider.getAddress(), "com.solmetro.gdservice.open-url.http", "1.0.0.0", "open", url, null, GDICCForegroundOptions.PreferPeerInForeground);
                } catch (GDServiceException ex) {
                    LauncherLog.errorWithTag(BrowserWebApp.class, "LAUNCHER_LIB", "Failed to launch " + activity.getPackageName() + " with command " + launcherItem.getActivityName());
                }
                activity.finish();
            } else {
                String message = "there are no open-url service providers.";
                Toast.makeText(activity, R.string.web_app_bba_not_installed, Toast.LENGTH_SHORT).show();
                LauncherLog.error(BrowserWebApp.class, "Failed to launch web app " + launcherItem.getTitle() + ": " + message);

                activity.finish();
            }
        }
    }

    /**
     * Returns the first provider, in list order, whose derived name is one of the isGoodApp
     * packages. A null list or no match gives null.
     */
    private static GDServiceProvider findOpenUrlProvider(List<GDServiceProvider> providersList) {
        if (providersList == null) {
            return null;
        }
        for (GDServiceProvider p : providersList) {
            if (isGoodApp(providerName(p))) {
                return p;
            }
        }
        return null;
    }

    /**
     * Skips items already in target but keeps duplicates within items: for a list target [a],
     * items [a, b, b] make it [a, b, b]. Returns addAll's result, which is false when nothing was
     * missing.
     */
    public static <T> boolean addMissing(Collection<T> target, Collection<T> items) {
        List<T> diff = new ArrayList<T>();
        for (T i : items) {
            if (!target.contains(i)) {
                diff.add(i);
            }
        }
        return target.addAll(diff);
    }

    public static <T, K> List<K> map(List<T> list, Mapper<T, K> mapper) {
        List<K> result = new ArrayList<K>();
        for (T i : list) {
            result.add(mapper.apply(i));
        }
        return result;
    }

    /**
     * Keeps, in order, the items for which filter returns false.
     */
    public static <T> List<T> reject(List<T> list, ItemFilter<T> filter) {
        List<T> result = new ArrayList<T>();
        for (T i : list) {
            if (!filter.apply(i)) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Example: "com.solmetro.gdgma.IccReceivingActivity" gives "com.solmetro.gdgma", because the suffix
     * check ignores case. "com.solmetro.gdgma" is returned as is. pos > 0 keeps an address starting
     * with "." from becoming empty.
     */
    public static String providerName(GDServiceProvider p) {
        String address = p.getAddress();
        if (address == null) {
            return null;
        }
        int pos = address.lastIndexOf(".");
        if (pos > 0 && "ICCRECEIVINGACTIVITY".equalsIgnoreCase(address.substring(pos + 1))) {
            return address.substring(0, pos);
        }
        return address;
    }

    /**
     * Passes null as the version and collects every server from each provider's cluster in
     * provider order. Providers without a cluster are skipped.
     */
    public static List<GDAppServer> getServers(String serviceName) {
        List<GDServiceProvider> list = GDAndroid.getInstance().getServiceProvidersFor(serviceName, null, GDServiceType.GD_SERVICE_TYPE_SERVER);
        List<GDAppServer> servers = new ArrayList<GDAppServer>();
        for (GDServiceProvider p : list) {
            Vector<GDAppServer> cluster = p.getServerCluster();
            if (cluster != null) {
                servers.addAll(cluster);
            }
        }
        return servers;
    }

    /**
     * An exact, case-sensitive match against two fixed package names.
     */
    public static boolean isGoodApp(String packageName) {
        return "com.solmetro.goodaccess.enterprise".equals(packageName) || "com.solmetro.gdgma".equals(packageName);
    }

    public static boolean isThreatDetectionProvider(String providerId) {
        List<GDServiceProvider> providersList = GDAndroid.getInstance().getServiceProvidersFor("com.garrobex.dynamics.service.threatdetection", "1.0.0.0", GDServiceType.GD_SERVICE_TYPE_APPLICATION);
        for (GDServiceProvider p : providersList) {
            if (p.getIdentifier().equals(providerId)) {
                return true;
            }
        }
        return false;
    }
}
