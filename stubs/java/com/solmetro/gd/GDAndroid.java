// Stand-in for the secure-container SDK class com.solmetro.gd.GDAndroid (container start, state, config, policy,
// entitlements, service providers, GD preferences, receivers). The sign-in/container service is not rebuilt: the
// state, maps, tokens, versions and providers come from the settings file gd-settings.json on the class path
// (stubs/resources), and the public driver calls below (lock, wipe, unlock, update..., grantEntitlement,
// setServerAddress, addServiceProvider, sendBroadcast) let a start or a test change them.
package com.solmetro.gd;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.solmetro.gd.error.GDNotAuthorizedError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class GDAndroid implements GDAndroidAPI {
    private static final GDAndroid INSTANCE = new GDAndroid();
    private static final String PREFS_PREFIX = "gd_";

    private JSONObject settings;
    private Context context;
    private GDStateListener appListener;
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private volatile boolean authorized;
    private boolean appAuthPending;
    private Map<String, Object> config = new HashMap<>();
    private Map<String, Object> policy = new HashMap<>();
    private String policyString = "";
    private final List<GDServiceProvider> providers = new ArrayList<>();
    private final Map<String, List<GDVersion>> entitlements = new HashMap<>();
    private final Set<String> prefNames = new HashSet<>();
    private final Receivers receivers = new Receivers();
    private int nextRequestId = 1;

    public static GDAndroid getInstance() { return INSTANCE; }

    public static String getVersion() { return INSTANCE.settings().optString("version"); }

    public String getClientVersion() { return settings().optString("clientVersion"); }

    /** Starts the container for the app: state, maps and providers are (re)read from the settings. */
    public synchronized void applicationInit(Application application) {
        context = application;
        settings = null;
        appListener = null;
        appAuthPending = false;
        activities.clear();
        receivers.clear();
        entitlements.clear();
        com.solmetro.gd.icc.GDService.clearCalls();
        com.solmetro.gd.push.PushChannel.reset();
        com.solmetro.gd.content.ClipboardManager.getInstance(application).setPrimaryClip(null);
        reload();
        SystemCaStore.register();
        com.garrobex.analytics.analyticsengine.AnalyticsHost.start(application);
        authorized = !"locked".equals(settings().optString("startState", "authorized"));
        if (authorized) postAppAuthorized();
    }

    public synchronized void setGDStateListener(GDStateListener listener) {
        appListener = listener;
        if (authorized) postAppAuthorized();
    }

    /**
     * The body here is empty, so the two drawables and the colour are ignored, whereas the
     * library's own configureUI applies them to the screens it shows during sign-in and start-up.
     */
    public void configureUI(Drawable login, Drawable splash, int color) {
    }

    public synchronized void activityInit(Activity activity) {
        if (context == null) context = activity.getApplicationContext();
        boolean known = false;
        for (WeakReference<Activity> r : activities) known |= r.get() == activity;
        if (!known) activities.add(new WeakReference<>(activity));
        if (authorized && activity instanceof GDStateListener) {
            final GDStateListener l = (GDStateListener) activity;
            post(new Runnable() {
                @Override
                public void run() {
                    if (authorized) l.onAuthorized();
                }
            });
        }
    }

    public Map<String, Object> getApplicationConfig() { return new HashMap<>(config); }

    public Map<String, Object> getApplicationPolicy() {
        checkAuthorized();
        return new HashMap<>(policy);
    }

    public String getApplicationPolicyString() {
        checkAuthorized();
        return policyString;
    }

    public synchronized Vector<GDServiceProvider> getServiceProvidersFor(String id, String version, GDServiceType type) {
        Vector<GDServiceProvider> out = new Vector<>();
        for (GDServiceProvider p : providers) {
            if (p.offers(id, version, type)) out.add(p);
        }
        return out;
    }

    public List<GDServiceProvider> getServiceProvidersFor(String id, String version, GDServiceProviderType type) {
        return getServiceProvidersFor(id, version, type == GDServiceProviderType.GDSERVICEPROVIDERSERVER
                ? GDServiceType.GD_SERVICE_TYPE_SERVER : GDServiceType.GD_SERVICE_TYPE_APPLICATION);
    }

    public synchronized Vector<GDServiceProvider> getServiceProviders() { return new Vector<>(providers); }

    public SharedPreferences getGDSharedPreferences(String name, int mode) {
        synchronized (prefNames) { prefNames.add(name); }
        return context().getSharedPreferences(PREFS_PREFIX + name, mode);
    }

    /** Answers later (posted): not entitled unless a test's own grantEntitlement call granted the id. */
    public synchronized int getEntitlementVersions(final String id, final GDEntitlementVersionsRequestCallback callback) {
        final int requestId = nextRequestId++;
        final List<GDVersion> versions = entitlements.containsKey(id) ? new ArrayList<>(entitlements.get(id)) : new ArrayList<GDVersion>();
        post(new Runnable() {
            @Override
            public void run() {
                callback.onReceivedEntitlementVersions(requestId, 0, versions);
            }
        });
        return requestId;
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) { receivers.register(receiver, filter); }

    public void unregisterReceiver(BroadcastReceiver receiver) { receivers.unregister(receiver); }

    // ---- driver calls for the start and tests ----

    public boolean isAuthorized() { return authorized; }

    public void lock() {
        authorized = false;
        Intent i = new Intent("com.solmetro.gd.LOCKED");
        i.putExtra("com.solmetro.gd.LOCKED", GDAppResultCode.GDErrorIdleLockout);
        deliver(i, new Event() { public void to(GDStateListener l) { l.onLocked(); } });
    }

    public void unlock() {
        authorized = true;
        deliver(new Intent("com.solmetro.gd.AUTHORIZED"), new Event() {
            public void to(GDStateListener l) { if (authorized) l.onAuthorized(); }
        });
    }

    /** Wipes the container: the state is unauthorized and the file sandbox and the GD preferences are cleared. */
    public void wipe() {
        authorized = false;
        deleteTree(containerRoot(false));
        synchronized (prefNames) {
            for (String n : prefNames) context().getSharedPreferences(PREFS_PREFIX + n, 0).edit().clear().commit();
        }
        deliver(new Intent("com.solmetro.gd.WIPED"), new Event() { public void to(GDStateListener l) { l.onWiped(); } });
    }

    public void updateConfig(final Map<String, Object> newConfig) {
        config = new HashMap<>(newConfig);
        deliver(new Intent("com.solmetro.gd.UPDATE_CONFIG"), new Event() {
            public void to(GDStateListener l) { l.onUpdateConfig(new HashMap<>(newConfig)); }
        });
    }

    public void updatePolicy(final Map<String, Object> newPolicy) {
        policy = new HashMap<>(newPolicy);
        deliver(new Intent("com.solmetro.gd.UPDATE_POLICY"), new Event() {
            public void to(GDStateListener l) { l.onUpdatePolicy(new HashMap<>(newPolicy)); }
        });
    }

    /** A test's own grant of an entitlement id (with its versions); nothing else grants one. */
    public synchronized void grantEntitlement(String id, String... versions) {
        List<GDVersion> list = new ArrayList<>();
        for (String v : versions) list.add(new GDVersion(v));
        entitlements.put(id, list);
        deliver(new Intent("com.solmetro.gd.UPDATE_ENTITLEMENTS"), new Event() {
            public void to(GDStateListener l) { l.onUpdateEntitlements(); }
        });
    }

    /** Points every provider of the server service id at one server (e.g. "http://127.0.0.1", port). */
    public synchronized void setServerAddress(String serviceId, String server, int port) {
        Vector<GDServiceProvider> list = getServiceProvidersFor(serviceId, null, GDServiceType.GD_SERVICE_TYPE_SERVER);
        if (list.isEmpty()) {
            GDServiceProvider p = new GDServiceProvider(serviceId, serviceId, serviceId, "1.0.0.0", null)
                    .addService(serviceId, "1.0.0.0", GDServiceType.GD_SERVICE_TYPE_SERVER);
            providers.add(p);
            list.add(p);
        }
        for (GDServiceProvider p : list) {
            p.servers = new Vector<>();
            p.addServer(server, port, 1);
        }
    }

    public void addServiceProvider(GDServiceProvider provider) {
        synchronized (this) { providers.add(provider); }
        deliver(new Intent("com.solmetro.gd.UPDATE_SERVICES"), new Event() {
            public void to(GDStateListener l) { l.onUpdateServices(); }
        });
    }

    /** Delivers an intent (posted) to the receivers registered through registerReceiver. */
    public void sendBroadcast(Intent intent) { receivers.post(intent); }

    /** The activity most recently given to activityInit that is not finished, or null. */
    public synchronized Activity currentActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a != null && !a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** A value of gd-settings.json (or of setSetting). */
    public String setting(String key, String fallback) { return settings().optString(key, fallback); }

    public boolean setting(String key, boolean fallback) { return settings().optBoolean(key, fallback); }

    public int setting(String key, int fallback) { return settings().optInt(key, fallback); }

    /** Changes a value of the settings until the next applicationInit (e.g. "pushAvailable", "authToken"). */
    public void setSetting(String key, Object value) {
        try {
            settings().put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The host folder behind the secure container (setting "sandbox") or the management container ("mgmtSandbox"). */
    public java.io.File containerRoot(boolean management) {
        String name = management ? settings().optString("mgmtSandbox", "gd-mgmt") : settings().optString("sandbox", "gd-container");
        java.io.File root = new java.io.File(context().getFilesDir(), name);
        root.mkdirs(); // a container's root always exists
        return root;
    }

    // ---- internals ----

    private interface Event {
        void to(GDStateListener l);
    }

    private void deliver(Intent broadcast, final Event event) {
        final List<GDStateListener> targets = new ArrayList<>();
        synchronized (this) {
            if (appListener != null) targets.add(appListener);
            for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
                Activity a = it.next().get();
                if (a == null || a.isDestroyed()) it.remove();
                else if (a instanceof GDStateListener && a != appListener) targets.add((GDStateListener) a);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (GDStateListener l : targets) event.to(l);
            }
        });
        receivers.post(broadcast);
    }

    private void postAppAuthorized() {
        if (appAuthPending) return;
        appAuthPending = true;
        post(new Runnable() {
            @Override
            public void run() {
                GDStateListener l;
                synchronized (GDAndroid.this) {
                    appAuthPending = false;
                    l = appListener;
                }
                if (authorized && l != null) l.onAuthorized();
            }
        });
        receivers.post(new Intent("com.solmetro.gd.AUTHORIZED"));
    }

    private void checkAuthorized() {
        if (!authorized) throw new GDNotAuthorizedError("Not authorized");
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    /** The app context: the one given to applicationInit, else the running application. */
    public Context context() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application context", e);
            }
        }
        return context;
    }

    JSONObject settings() {
        synchronized (this) {
            if (settings == null) reload();
            return settings;
        }
    }

    private synchronized void reload() {
        try {
            settings = new JSONObject(readSettings());
            config = toMap(settings.optJSONObject("config"));
            policy = toMap(settings.optJSONObject("policy"));
            policyString = settings.optString("policyString", settings.optJSONObject("policy") == null ? "" : settings.optJSONObject("policy").toString());
            providers.clear();
            JSONArray ps = settings.optJSONArray("providers");
            for (int i = 0; ps != null && i < ps.length(); i++) {
                JSONObject o = ps.getJSONObject(i);
                GDServiceProvider p = new GDServiceProvider(o.getString("address"), o.optString("identifier", o.getString("address")),
                        o.optString("name", o.getString("address")), o.optString("version", "1.0.0.0"), null);
                JSONArray ss = o.optJSONArray("services");
                for (int j = 0; ss != null && j < ss.length(); j++) {
                    JSONObject s = ss.getJSONObject(j);
                    p.addService(s.getString("identifier"), s.optString("version", "1.0.0.0"),
                            "SERVER".equals(s.optString("type")) ? GDServiceType.GD_SERVICE_TYPE_SERVER : GDServiceType.GD_SERVICE_TYPE_APPLICATION);
                }
                JSONArray cs = o.optJSONArray("serverCluster");
                for (int j = 0; cs != null && j < cs.length(); j++) {
                    JSONObject s = cs.getJSONObject(j);
                    p.addServer(s.getString("server"), s.optInt("port"), s.optInt("priority", 1));
                }
                providers.add(p);
            }
        } catch (Exception e) {
            throw new IllegalStateException("gd-settings.json: " + e, e);
        }
    }

    private static String readSettings() throws IOException {
        InputStream in = GDAndroid.class.getClassLoader().getResourceAsStream("gd-settings.json");
        if (in == null) {
            in = new FileInputStream(System.getProperty("gd.settings", "stubs/resources/gd-settings.json"));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static Map<String, Object> toMap(JSONObject o) throws Exception {
        Map<String, Object> m = new HashMap<>();
        for (Iterator<String> it = o == null ? new ArrayList<String>().iterator() : o.keys(); it.hasNext(); ) {
            String k = it.next();
            m.put(k, toValue(o.get(k)));
        }
        return m;
    }

    private static Object toValue(Object v) throws Exception {
        if (v instanceof JSONObject) return toMap((JSONObject) v);
        if (v instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) l.add(toValue(((JSONArray) v).get(i)));
            return l;
        }
        return v == JSONObject.NULL ? null : v;
    }

    static void deleteTree(java.io.File f) {
        java.io.File[] kids = f.listFiles();
        if (kids != null) for (java.io.File k : kids) deleteTree(k);
        f.delete();
    }
}
