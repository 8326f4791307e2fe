/*
 * Runs the launcher's networked services against a LauncherServer listening on loopback, in a
 * sandbox whose application is the plain Application class. setUp repeats the initialization an
 * app start would do, then starts a fresh server for each test. A test triggers a service, then
 * calls await, which advances the main looper clock and sleeps in real time while request threads
 * run. It then checks the server's request log through count, or the entries the server stored.
 * item looks launcher items up by title in the controller's current snapshot.
 */
package com.solmetro.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import com.artifex.sonui.AuthStateListener;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDServiceType;
import com.solmetro.gd.icc.GDService;
import com.solmetro.launcher.cache.FilePrefs;
import com.solmetro.launcher.cache.ImageStore;
import com.solmetro.launcher.cache.JsonPrefs;
import com.solmetro.launcher.cache2.CacheCleaner;
import com.solmetro.launcher.controller.LauncherController;
import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.controller.SectionItem;
import com.solmetro.launcher.customization.CustomizationManager;
import com.solmetro.launcher.customization.IconCache;
import com.solmetro.launcher.launchpad.filter.Section;
import com.solmetro.launcher.launchpad.model.LaunchPadItem;
import com.solmetro.launcher.net.CertificateHttpClient;
import com.solmetro.launcher.net.ServerDirectory;
import com.solmetro.launcher.net.queue.Priority;
import com.solmetro.launcher.net.queue.QueueBuilder;
import com.solmetro.launcher.net.queue.QueueFactory;
import com.solmetro.launcher.net.request.ContentType;
import com.solmetro.launcher.net.request.MessageBody;
import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.policy.PolicyManager;
import com.solmetro.launcher.presence.PresenceListener;
import com.solmetro.launcher.presence.PresenceManager;
import com.solmetro.launcher.presence.PresenceState;
import com.solmetro.launcher.profile.DrawableHolder;
import com.solmetro.launcher.profile.ProfileCache;
import com.solmetro.launcher.profile.ProfileListener;
import com.solmetro.launcher.push.PushTokenRegistrar;
import com.solmetro.launcher.util.EventBus;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.UiUtils;
import com.solmetro.launcher.webapp.BrowserWebApp;
import com.solmetro.launcher.webapp.NativeWebApp;
import com.solmetro.launcher.webapps.WebAppsManager;
import com.solmetro.stubserver.LauncherServer;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** The launcher's data-side jobs against the loopback server stand-in (stubs/.../LauncherServer). */
// Its own sandbox (the extra instrumented package keys it): launcher singletons of other classes' app starts stay out.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.solmetro.stubserver")
public class LauncherServicesJobsTest {
    /**
     * Holds only a scheme and the loopback address; each use appends the port.
     */
    private static final String HOST = "http://" + InetAddress.getLoopbackAddress().getHostAddress();
    private LauncherServer server;

    /**
     * applicationInit comes before the state listener and HostingApp setup, and the server starts
     * last. A new server per test means each test sees its own request log and store.
     */
    @Before
    public void setUp() {
        // What the app's start does for these services (SOBBDApp.onCreate and the launcher's install entry).
        Application app = RuntimeEnvironment.getApplication();
        GDAndroid.getInstance().applicationInit(app);
        GDAndroid.getInstance().setGDStateListener(AuthStateListener.getInstance());
        HostingApp.getInstance().initialize(app);
        LauncherLog.init(app);
        shadowOf(Looper.getMainLooper()).idle();
        server = LauncherServer.start();
    }

    /** Idles the main looper (moving its clock by step) until done, while the request thread works. */
    private static void await(BooleanSupplier done, Duration step) throws InterruptedException {
        // Up to 300 rounds, each moving the looper clock by step and sleeping 50 ms of real time.
        // With the default 100 ms step that is at most 30 simulated seconds; a 1 s step gives 300,
        // enough for timed retries and polls. The final assertTrue fails the test if the condition
        // never held.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            java.lang.Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        await(done, Duration.ofMillis(100));
    }

    /**
     * Matches whole "METHOD path" strings exactly, so a path with a query string or a different
     * method is not counted.
     */
    private int count(String request) {
        return Collections.frequency(server.requests(), request);
    }

    private static LauncherItem item(String title) {
        // Uses the controller that already exists; if no controller has been created yet, this
        // throws.
        for (LauncherItem i : LauncherController.peekInstance().getSnapshot().getItems()) {
            if (title.equals(i.getTitle())) return i;
        }
        return null;
    }

    // Job 1: token sent, a failing first server skipped, a 404 on PUT re-sent as the queue says.
    @Test
    public void requestsCarryTokenSkipFailedServerAndRetryPerQueue() throws Exception {
        String service = "launcher.test.job1";
        // Port 0 lets the system pick a free port. Every request to this server gets a 503 with no
        // body.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        failing.start();
        int bad = failing.getAddress().getPort();
        // The service gets two servers: the live one, and the failing one added to the same
        // provider. This lets the client skip the failing one.
        GDAndroid.getInstance().setServerAddress(service, HOST, server.port());
        GDAndroid.getInstance().getServiceProvidersFor(service, null, GDServiceType.GD_SERVICE_TYPE_SERVER).get(0)
                .addServer(HOST, bad, 0);
        QueueBuilder<Response> queue = QueueFactory.newBuilder();
        queue.setRetries(3);
        queue.setPriority(Priority.DEFAULT);
        final List<Response> got = new ArrayList<>();
        CertificateHttpClient.getInstance().send(Request.put(service, "/jsonstore/absent", new Request.HeaderBuilder(),
                new MessageBody(ContentType.JSON, new JSONObject().put("id", "x"))), queue.build(), (r, q) -> got.add(r));
        await(() -> !got.isEmpty(), Duration.ofSeconds(1));
        // 404 (not 401) shows the token was accepted; the first try plus 3 queue retries reached the live server
        assertEquals(404, got.get(0).getHttpStatus());
        // One first try plus 3 retries makes 4 PUTs recorded by the live server.
        assertEquals(4, count("PUT /jsonstore/absent"));
        // the failed first server stays skipped (60 min with two servers): later requests go to the live one
        assertEquals(HOST + ":" + server.port(), ServerDirectory.getServer(service).getUrl());
        failing.stop(0);
    }

    // Job 2: listed from the server, icons fetched, cached 4 h, reload forces a fetch; launch opens the URL.
    @Test
    public void webAppsListedCachedReloadedAndLaunched() throws Exception {
        // Clearing the stored catalogue, its change key and its last request time makes the next
        // controller start fetch from the server instead of using the cache.
        ConfigStore.saveWebAppsJson("");
        ConfigStore.saveWebAppsChangeKey("");
        ConfigStore.saveWebAppsLastReqTime(0L);
        LauncherController.getInstance();
        ImageStore icons = new ImageStore(RuntimeEnvironment.getApplication(), "webAppsIcons");
        await(() -> {
            // openStream throws until icon a1 has been stored, and the catch turns that into
            // false, so the wait needs both the icon and the Intranet item.
            try (InputStream in = icons.openStream("a1")) {
                return item("Intranet") != null;
            } catch (Exception e) {
                return false;
            }
        });
        assertNull(item("Hidden"));
        int fetched = count("POST /bbd/appsStore/requests");
        // A second getInstance within the cache window must not trigger another catalogue POST;
        // the count stays at the value taken before.
        LauncherController.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fetched, count("POST /bbd/appsStore/requests"));
        // true forces the load past the cache window, so a new POST is expected.
        WebAppsManager.getInstance().loadWebApps(LauncherController.getInstance(), true);
        await(() -> count("POST /bbd/appsStore/requests") > fetched);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GDService.clearCalls();
        ((BrowserWebApp) item("Intranet")).launch(activity);
        assertEquals("open", GDService.calls().get(0).method);
        assertEquals("https://intranet.example.com/", GDService.calls().get(0).params);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.View";
        // Registering a resolver for the exact VIEW intent lets the native web app's intent
        // resolve, so it is started with the URL as its data.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://notes.example.com/")), browser);
        ((NativeWebApp) item("Notes")).launch(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://notes.example.com/", started.getDataString());
    }

    // Job 3: policies and markers fetched and applied; the order saved locally, synced (PUT, POST on 404), kept on disk.
    @Test
    public void policiesAppliedAndOrderSavedAndSynced() throws Exception {
        LauncherController controller = LauncherController.getInstance();
        SectionItem files = new SectionItem("Files", null, "com.example.files", "launch", 1, true);
        // Waits until the policy for the Files launch section is permitted and the catalogue has
        // loaded, so both fetches have finished. A section with no matching policy stays not
        // permitted.
        await(() -> PolicyManager.getInstance().isPermitted(files) && item("Intranet") != null);
        assertFalse(PolicyManager.getInstance().isPermitted(new SectionItem("P", null, "com.example.printer", "print", 1, true)));

        List<LaunchPadItem> order = new ArrayList<>();
        order.add(new LaunchPadItem(item("Notes"), Section.FAVORITES));
        order.add(new LaunchPadItem(item("Intranet"), Section.SECTIONS));
        // The change and then the edit-mode exit together trigger the save and the sync.
        controller.getBuilder().onUserOrderingChanged(order);
        controller.getBuilder().onEditModeExit(order);
        // The key joins the manufacturer and model with "_", strips everything but ASCII letters
        // and digits, and uppercases in the English locale. For example, "Acme Co." and "X-1" give
        // ACMECO_X1.
        String key = (Build.MANUFACTURER.replaceAll("[^A-Za-z0-9]", "") + "_"
                + Build.MODEL.replaceAll("[^A-Za-z0-9]", "")).toUpperCase(Locale.ENGLISH);
        String marker = "launchercustomizationsyncmarker_" + key;
        await(() -> server.stored("launcher", marker) != null);
        JSONObject synced = server.stored("launchercustomizationinfo_" + key, "launchercustomizationinfo");
        // The synced entry's SyncMarker must equal the marker the server stored in the launcher
        // store, so both were written in the same sync.
        assertEquals(server.stored("launcher", marker).getString("marker"), synced.getString("SyncMarker"));
        // A POST to the entry shows it was created after the first PUT got 404.
        assertTrue(count("POST /jsonstore/launchercustomizationinfo_" + key) > 0);
        // The first entry of the ordered list is Notes, which was placed in favourites.
        assertTrue(synced.getJSONArray("OrderedList").get(0).toString().contains("\"IS_FAVORITE\":1"));
        await(() -> {
            try {
                // The local copy is written off the request path. A fresh FilePrefs is read each
                // round until the saved order with its favourite flag shows up.
                return new FilePrefs("launcher_config.json").getString("personalizationOrderList", "").contains("IS_FAVORITE");
            } catch (Exception e) {
                return false;
            }
        });
        // the server loses the entry: the next sync's 404 is not re-sent, the entry is created again
        server = LauncherServer.start();
        Collections.reverse(order);
        controller.getBuilder().onUserOrderingChanged(order);
        controller.getBuilder().onEditModeExit(order);
        await(() -> server.stored("launchercustomizationinfo_" + key, "launchercustomizationinfo") != null);
        // Exactly one PUT: the 404 is not retried, and the entry is recreated by POST instead.
        assertEquals(1, count("PUT /jsonstore/launchercustomizationinfo_" + key));
    }

    // Job 4: presence subscribed and polled on a push, shown as an icon; profile from the directory, then kept.
    @Test
    public void presenceAndProfileFromServers() throws Exception {
        // The user id is taken from the SDK's application config, so the server knows the same
        // account.
        String user = (String) GDAndroid.getInstance().getApplicationConfig().get("userId");
        final List<PresenceState> states = new ArrayList<>();
        PresenceListener listener = states::add;
        PresenceManager.getInstance().subscribe(user, listener);
        // Waits for a non-null state, because null entries are also delivered, as the network step
        // below shows.
        await(() -> !states.isEmpty() && states.get(states.size() - 1) != null);
        assertEquals(0x7f070113, states.get(states.size() - 1).getIconResId());
        // The test then waits for the icon to change to the one expected for the new availability
        // value.
        server.setAvailability(user, 9000);
        await(() -> states.get(states.size() - 1).getIconResId() == 0x7f070111);
        // another contact on the open channel is subscribed too: its change arrives
        PresenceManager.getInstance().subscribe("colleague@example.com", listener);
        server.setAvailability("colleague@example.com", 3500);
        await(() -> states.get(states.size() - 1).getIconResId() == 0x7f070112);
        // a timed poll failed while the network was down clears the state; a later poll brings it back
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, a timed poll fails and a null state is delivered. 10 s steps
        // move the clock past the poll interval.
        shadowOf(network).setActiveNetworkInfo(null);
        await(() -> states.get(states.size() - 1) == null, Duration.ofSeconds(10));
        shadowOf(network).setActiveNetworkInfo(online);
        await(() -> states.get(states.size() - 1) != null, Duration.ofSeconds(10));
        PresenceManager.getInstance().removeListener(listener);

        final List<DrawableHolder> profiles = new ArrayList<>();
        ProfileListener profileListener = profiles::add;
        // an account with no directory entry ends its fetch empty; the next call still fetches
        ProfileCache.getInstance().getProfile("nobody@example.com", profileListener);
        await(() -> {
            // getProfile is called again every round until the listener receives a profile.
            ProfileCache.getInstance().getProfile(user, profileListener);
            return !profiles.isEmpty();
        });
        assertNotNull(profiles.get(0).getDrawable());
        ProfileCache.getInstance().getProfile(user, profileListener);
        shadowOf(Looper.getMainLooper()).idle();
        // Two lookups in total, one for the unknown account and one for the user. The repeated
        // calls while the fetch ran, and the call after it, were served without another request.
        assertEquals(2, count("POST /directoryservice/lookupuser"));
        ProfileCache.getInstance().removeListener(profileListener);
    }

    // Job 5: the app-store push token registered; a push message makes the next load fetch the new catalogue.
    @Test
    public void pushTokenRegisteredAndMessageRefetches() throws Exception {
        LauncherController.getInstance();
        await(() -> item("Intranet") != null);
        // The token the server registers must equal the SDK's pushToken setting.
        PushTokenRegistrar.start();
        await(() -> server.registeredPushToken() != null);
        assertEquals(GDAndroid.getInstance().setting("pushToken", ""), server.registeredPushToken());
        // Adds a catalogue entry that is shown in the launcher, then pushes a message.
        server.addApp(new JSONObject("{\"type\":0,\"name\":\"Wiki\",\"id\":\"a9\",\"iconChKey\":\"i1\",\"extra\":"
                + "{\"URL\":\"https://wiki.example.com/\",\"launchWithGA\":\"1\",\"showInLauncher\":\"1\"}}"), "");
        // The push is handled by clearing the last request time to 0, which makes the next
        // controller start fetch anew.
        await(() -> ConfigStore.getWebAppsLastReqTime() == 0L);
        LauncherController.getInstance();
        await(() -> item("Wiki") != null);
    }

    // Job 6: the button icon for the screen density fetched from the customization server and served.
    @Test
    public void buttonIconForDensityFetchedAndUsed() throws Exception {
        final List<Object> updates = new ArrayList<>();
        EventBus.EventCallback<EventBus.Event> onIcon = updates::add;
        // Listens for the event posted when an icon update is ready.
        EventBus.subscribe(onIcon, EventBus.Event.class, "customization_icon_update");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The density comes from the activity's display. Its lowercase name is the last path
        // segment requested, so XHDPI would request /api/icons/xhdpi.
        UiUtils.Density density = UiUtils.getDensity(activity);
        CustomizationManager.getInstance().requestUpdate(density);
        await(() -> CustomizationManager.getInstance().isEnabled() && !updates.isEmpty());
        // One GET only, so the update fetched a single density's icons.
        assertEquals(1, count("GET /api/icons/" + density.name().toLowerCase(Locale.ENGLISH)));
        assertNotNull(CustomizationManager.getInstance().getIcon(density, IconCache.IconState.IDLE));
        EventBus.unregister(onIcon);
    }

    // Job 7: container stores save and reload; the one-time clean-up runs once.
    @Test
    public void localStoresReloadAndCleanUpRunsOnce() throws Exception {
        FilePrefs prefs = new FilePrefs("jobs.json");
        // The write is checked through a fresh FilePrefs, polled until it reads the object back.
        prefs.putJsonObject("k", new JSONObject().put("a", 1));
        await(() -> {
            try {
                return new FilePrefs("jobs.json").getJsonObject("k") != null;
            } catch (Exception e) {
                return false;
            }
        });
        // The file lands under the container root that GDAndroid returns for false.
        assertTrue(new java.io.File(GDAndroid.getInstance().containerRoot(false), "jobs.json").exists());
        // The JSON string exported by FilePrefs reads back through JsonPrefs with the same value.
        assertEquals(1, new JsonPrefs(prefs.toJsonString()).getJsonObject("k").getInt("a"));
        ImageStore images = new ImageStore(RuntimeEnvironment.getApplication(), "jobIcons");
        // A 4x4 ARGB bitmap saved and reopened must decode to a bitmap again.
        assertTrue(images.saveImage("i", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        try (InputStream in = images.openStream("i")) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }

        // A stored previous upgrade version of 0 lets the clean-up run. The first clearCache
        // empties the change key. The second leaves "new" in place, showing that it ran only once.
        ConfigStore.savePreviousUpgradeVersion(0);
        ConfigStore.saveWebAppsChangeKey("old");
        CacheCleaner.clearCache();
        assertEquals("", ConfigStore.getWebAppsChangeKey());
        ConfigStore.saveWebAppsChangeKey("new");
        CacheCleaner.clearCache();
        assertEquals("new", ConfigStore.getWebAppsChangeKey());
    }

    // Job 8: an SDK config change reaches ServerDirectory through the event bus, which re-reads the servers.
    @Test
    public void configUpdateEventRefreshesServers() throws Exception {
        String service = "launcher.test.job8";
        GDAndroid.getInstance().setServerAddress(service, HOST, server.port());
        assertEquals(HOST + ":" + server.port(), ServerDirectory.getServer(service).getUrl());
        // Changing the address alone is not seen: ServerDirectory keeps the port it read until a
        // config update event arrives.
        GDAndroid.getInstance().setServerAddress(service, HOST, server.port() + 1);
        assertEquals(HOST + ":" + server.port(), ServerDirectory.getServer(service).getUrl());
        GDAndroid.getInstance().updateConfig(GDAndroid.getInstance().getApplicationConfig());
        // The update reaches ServerDirectory through a posted event, so the looper must idle
        // before the new port is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HOST + ":" + (server.port() + 1), ServerDirectory.getServer(service).getUrl());
    }

    // Job 2's catalogue with every app unassigned: the empty list clears the shown apps.
    @Test
    public void webAppsAllUnassignedLeaveTheLauncher() throws Exception {
        LauncherController controller = LauncherController.getInstance();
        await(() -> item("Intranet") != null);
        // The catalogue becomes empty, and a forced load must then remove both web apps from the
        // snapshot.
        server.removeApps();
        WebAppsManager.getInstance().loadWebApps(controller, true);
        await(() -> item("Intranet") == null && item("Notes") == null);
        // The request time goes back to 0, so a later load fetches instead of relying on the cache
        // window.
        ConfigStore.saveWebAppsLastReqTime(0L);
    }

    // Job 3's policy store: a save that fails (here with the network down) is reported.
    @Test
    public void policyStoreReportsFailedSave() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the policy upload fails. The failure is detected through a GDLog
        // entry that contains "Failed to update marker".
        shadowOf(network).setActiveNetworkInfo(null);
        PolicyManager.getInstance().uploadPolicy("k", "x");
        try {
            await(() -> ShadowLog.getLogsForTag("GDLog").stream().anyMatch(l -> l.msg.contains("Failed to update marker")));
        } finally {
            // The network is restored even if the wait fails, so the shadow's state does not carry
            // into the rest of the run.
            shadowOf(network).setActiveNetworkInfo(online);
        }
    }

    // The host's helpers on plain odd input: a ready callback cleared before its turn, quotes in a JSON map,
    // a profile photo that is not base64, an error logged with its exception.
    @Test
    public void helpersTakeClearedCallbackQuotesBadPhotoAndErrorWithException() throws Exception {
        final List<String> ready = new ArrayList<>();
        HostingApp.getInstance().setReadyCallback(() -> ready.add("ready"));
        // notifyReady posts the callback instead of calling it directly. Clearing it before the
        // looper idles means nothing runs.
        HostingApp.getInstance().notifyReady();
        HostingApp.getInstance().setReadyCallback(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ready.isEmpty());

        HashMap<String, String> map = new HashMap<>();
        // The key holds quotes and the value holds a backslash and a newline. Parsing the output
        // with JSONObject must give the value back unchanged, so all three are escaped.
        map.put("say \"hi\"", "C:\\notes\n");
        StringBuilder json = new StringBuilder();
        LauncherHelpers.appendJsonMap(json, map);
        assertEquals("C:\\notes\n", new JSONObject(json.toString()).getString("say \"hi\""));

        // The save succeeds even with a photo that does not decode as base64; the profile then has
        // no drawable.
        assertTrue(ProfileHolder.getInstance().saveProfile(new JSONObject().put("DisplayName", "Dana").put("Photo", "ABCDE")));
        assertNull(ProfileHolder.getInstance().getProfile().getDrawable());

        LauncherLog.errorWithException(this, "LAUNCHER_LIB", "failed", new IllegalStateException("x"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GDLog");
        // The latest GDLog entry must begin with the field "16 " followed by a space.
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("16 "));
    }
}
