// Stand-in for the launcher's app servers, which can't be had: one loopback HTTP server (JDK com.sun.net.httpserver)
// serving the app store (/bbd/appsStore/requests), the per-user JSON store (/jsonstore), presence
// (/presence/subscriptions), the directory lookup (/directoryservice/lookupuser) and the launcher customization
// (/api/getlauncherdata, /api/icons/<density>). It answers from its data file launcher-server.json (stubs/resources)
// and from what it was sent and stores (in memory, per token user). Every call needs the auth token that the SDK
// stand-in hands out (setting "authToken"); the token's user is the SDK config "userId". News (a changed catalogue,
// a changed presence) is pushed as a Message through the SDK push stand-in to the token the client registered.
package com.solmetro.stubserver;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.push.PushChannel;
import com.solmetro.gd.push.PushChannelEventType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LauncherServer {
    public static final String APP_STORE = "com.garrobex.gdservice.appstore";
    public static final String JSON_STORE = "com.solmetro.gdservice.enterprise.followme";
    public static final String PRESENCE = "com.solmetro.gdservice.enterprise.presence";
    public static final String DIRECTORY = "com.solmetro.gdservice.enterprise.directory";
    public static final String CUSTOMIZATION = "com.garrobex.gdservice.launcher-customization";
    static final String APP_STORE_CHANNEL = "com.garrobex.launcher.pushchannel.uemappstore";
    static final String PRESENCE_CHANNEL = "com.garrobex.launcher.pushchannel.presence";

    private static LauncherServer running;

    private final HttpServer http;
    private JSONObject data;
    /** user -> entry -> id -> object */
    private final Map<String, Map<String, Map<String, JSONObject>>> store = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    /** notifyId -> {user, token, contacts} */
    private final Map<String, JSONObject> subscriptions = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private int sequence = 1;
    private int failures;
    private int failureStatus;

    private LauncherServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts the server once (port from the SDK setting "launcherServerPort", 0 = a free one), forgets what it stored,
     * re-reads its data file and points the five server services of the SDK stand-in at it.
     */
    public static synchronized LauncherServer start() {
        try {
            if (running == null) {
                running = new LauncherServer(Integer.parseInt(GDAndroid.getInstance().setting("launcherServerPort", "0")));
            }
            running.reset();
            String host = "http://" + InetAddress.getLoopbackAddress().getHostAddress();
            for (String id : new String[]{APP_STORE, JSON_STORE, PRESENCE, DIRECTORY, CUSTOMIZATION}) {
                GDAndroid.getInstance().setServerAddress(id, host, running.port());
            }
            GDAndroid.getInstance().setSetting("launcherServerPort", running.port());
            return running;
        } catch (IOException e) {
            throw new IllegalStateException("launcher server: " + e, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        http.stop(0);
        synchronized (LauncherServer.class) {
            if (running == this) running = null;
        }
    }

    private synchronized void reset() throws IOException {
        try {
            data = new JSONObject(read("launcher-server.json"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        store.clear();
        pushTokens.clear();
        subscriptions.clear();
        log.clear();
        failures = 0;
    }

    // ---- test and start hooks ----

    /** "METHOD path" of each request received, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(log);
    }

    /** The next n authorized requests are answered with this status (a failing server). */
    public synchronized void failNext(int n, int status) {
        failures = n;
        failureStatus = status;
    }

    /** The object stored for the token user under entry/id, or null. */
    public synchronized JSONObject stored(String entry, String id) {
        Map<String, JSONObject> e = entries(user()).get(entry);
        return e == null ? null : e.get(id);
    }

    /** The push token registered with the app store for the token user, or null. */
    public synchronized String registeredPushToken() {
        return pushTokens.get(user());
    }

    /** Adds an app (and its base64 icon) to the catalogue and pushes the change to the registered token. */
    public synchronized void addApp(JSONObject app, String icon) throws JSONException {
        JSONObject appStore = data.getJSONObject("appStore");
        appStore.getJSONArray("apps").put(app);
        appStore.getJSONObject("icons").put(app.getString("id"), icon);
        String token = pushTokens.get(user());
        if (token != null) PushChannel.deliverEvent(APP_STORE_CHANNEL, PushChannelEventType.Message, "apps", 0);
    }

    /** Takes every app off the catalogue, as when all of the user's apps are unassigned. */
    public synchronized void removeApps() throws JSONException {
        data.getJSONObject("appStore").put("apps", new JSONArray());
    }

    /** Changes a user's availability and pushes to the subscriptions that watch the user. */
    public synchronized void setAvailability(String userId, int availability) throws JSONException {
        findUser(userId).put("availability", availability);
        sequence++;
        for (JSONObject s : subscriptions.values()) {
            if (s.getJSONArray("contacts").toString().contains(JSONObject.quote(userId))) {
                PushChannel.deliverEvent(PRESENCE_CHANNEL, PushChannelEventType.Message, "presence", 0);
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status;
        String body;
        try {
            synchronized (this) {
                String method = ex.getRequestMethod();
                String path = ex.getRequestURI().getRawPath();
                log.add(method + " " + path);
                String token = ex.getRequestHeaders().getFirst("X-Good-GD-AuthToken");
                String expected = GDAndroid.getInstance().setting("authToken", "");
                if (expected.isEmpty() || !expected.equals(token)
                        || !expected.equals(ex.getRequestHeaders().getFirst("X-Auth-Token"))) {
                    status = 401;
                    body = "{}";
                } else if (failures > 0) {
                    failures--;
                    status = failureStatus;
                    body = "{}";
                } else {
                    Object[] r = route(method, path, ex.getRequestURI().getRawQuery(), readBody(ex),
                            ex.getRequestHeaders().getFirst("X-Good-GNP-Token"));
                    status = (Integer) r[0];
                    body = String.valueOf(r[1]);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = "{}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object[] route(String method, String path, String query, String body, String gnpToken) throws JSONException {
        String user = user();
        if (path.equals("/bbd/appsStore/requests") && method.equals("POST")) {
            return appStore(user, new JSONObject(body));
        } else if (path.startsWith("/jsonstore/")) {
            return jsonStore(user, method, path.substring("/jsonstore/".length()), body);
        } else if (path.equals("/presence/subscriptions") && method.equals("POST")) {
            JSONObject req = new JSONObject(body);
            subscriptions.put(req.getString("notify"), new JSONObject().put("user", user)
                    .put("token", gnpToken).put("contacts", req.getJSONArray("contacts")));
            return ok(batch(req.getJSONArray("contacts")));
        } else if (path.startsWith("/presence/subscriptions/") && method.equals("GET")) {
            JSONObject s = subscriptions.get(path.substring("/presence/subscriptions/".length()));
            if (s == null || !s.getString("user").equals(user)) return ok(error(2001, "SUBSCRIPTION_NOT_FOUND"));
            if (!GDAndroid.getInstance().setting("pushToken", "").equals(gnpToken)) return ok(error(3002, "INVALID_TOKEN"));
            return ok(batch(s.getJSONArray("contacts")));
        } else if (path.equals("/directoryservice/lookupuser") && method.equals("POST")) {
            return ok(lookup(new JSONObject(body)));
        } else if (path.equals("/api/getlauncherdata") && method.equals("GET") && "deviceType=Android".equals(query)) {
            JSONObject c = data.getJSONObject("customization");
            JSONArray images = new JSONArray();
            for (Iterator<String> it = c.getJSONObject("icons").keys(); it.hasNext(); ) {
                images.put(icon(c, it.next()).put("image", null));
            }
            return ok(new JSONObject().put("IconCustomization", new JSONObject().put("enable", c.getBoolean("enable"))
                    .put("serverVersion", c.getString("serverVersion")).put("images", images)));
        } else if (path.startsWith("/api/icons/") && method.equals("GET")) {
            String density = path.substring("/api/icons/".length());
            JSONObject c = data.getJSONObject("customization");
            return c.getJSONObject("icons").has(density) ? ok(icon(c, density)) : new Object[]{404, "{}"};
        }
        return new Object[]{404, "{}"};
    }

    private Object[] appStore(String user, JSONObject req) throws JSONException {
        JSONObject reqBody = req.optJSONObject("reqBody");
        JSONObject appStore = data.getJSONObject("appStore");
        switch (req.getString("req")) {
            case "getApps": {
                JSONArray apps = new JSONArray();
                JSONArray all = appStore.getJSONArray("apps");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject app = new JSONObject(all.getJSONObject(i).toString());
                    app.put("extra", app.get("extra").toString());
                    apps.put(app);
                }
                String chKey = "ck" + Integer.toHexString(all.toString().hashCode());
                return ok(new JSONObject().put("respBody", new JSONObject().put("chKey", chKey)
                        .put("unseenApps", appStore.getInt("unseenApps")).put("appStore", appStore.getString("appStore"))
                        .put("apps", apps)));
            }
            case "getAppsIcon": {
                JSONArray ids = reqBody.getJSONArray("Ids");
                JSONArray icons = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    String icon = appStore.getJSONObject("icons").optString(ids.getString(i), null);
                    if (icon != null) icons.put(new JSONObject().put("Id", ids.getString(i)).put("icon", icon));
                }
                return ok(new JSONObject().put("respBody", new JSONObject().put("icons", icons)));
            }
            case "registerForGNPNotifications":
                pushTokens.put(user, reqBody.getString("token"));
                return ok(new JSONObject().put("respBody", new JSONObject()));
            default:
                return new Object[]{400, "{}"};
        }
    }

    private Object[] jsonStore(String user, String method, String rest, String body) throws JSONException {
        int slash = rest.indexOf('/');
        String name = slash < 0 ? rest : rest.substring(0, slash);
        String id = slash < 0 ? null : rest.substring(slash + 1);
        Map<String, Map<String, JSONObject>> entries = entries(user);
        Map<String, JSONObject> entry = entries.get(name);
        switch (method) {
            case "GET":
                if (entry == null) return new Object[]{404, "{}"};
                if (entry.size() == 1) return ok(entry.values().iterator().next());
                return ok(new JSONArray(entry.values()));
            case "PUT":
            case "POST":
                if (entry == null && method.equals("PUT")) return new Object[]{404, "{}"};
                if (entry == null) entries.put(name, entry = new LinkedHashMap<>());
                JSONObject value = new JSONObject(body);
                entry.put(value.getString("id"), value);
                return ok(value);
            case "DELETE":
                boolean found = id == null ? entries.remove(name) != null : entry != null && entry.remove(id) != null;
                return found ? ok(new JSONObject()) : new Object[]{404, "{}"};
            default:
                return new Object[]{405, "{}"};
        }
    }

    private JSONArray lookup(JSONObject req) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray users = data.getJSONArray("users");
        JSONArray shape = req.getJSONArray("UserShape");
        for (int i = 0; i < users.length() && out.length() < req.optInt("MaxNumber", 10); i++) {
            JSONObject u = users.getJSONObject(i);
            if (!u.getString("userId").equalsIgnoreCase(req.getString("Account"))) continue;
            JSONObject one = new JSONObject();
            for (int k = 0; k < shape.length(); k++) one.put(shape.getString(k), u.opt(shape.getString(k)));
            out.put(one);
        }
        return out;
    }

    private JSONObject batch(JSONArray contacts) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < contacts.length(); i++) {
            JSONObject u = findUser(contacts.getString(i));
            JSONObject c = new JSONObject().put("id", contacts.getString(i));
            if (u == null) {
                c.put("error", "USER_NOT_FOUND");
            } else {
                for (String k : new String[]{"sipaddress", "availability", "secondarypresence", "message", "outofoffice"}) {
                    c.put(k, u.opt(k));
                }
                c.put("error", JSONObject.NULL);
            }
            out.put(c);
        }
        return new JSONObject().put("sequence", sequence).put("expiry", 300).put("contacts", out);
    }

    private static JSONObject icon(JSONObject customization, String density) throws JSONException {
        return new JSONObject().put("name", "launcher_icon_" + density + ".png").put("uri", "/api/icons/" + density)
                .put("image", customization.getJSONObject("icons").getString(density))
                .put("timeStamp", customization.getLong("timeStamp"));
    }

    private static JSONObject error(int code, String name) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("name", name).put("description", name));
    }

    private JSONObject findUser(String userId) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("userId").equalsIgnoreCase(userId)) return users.getJSONObject(i);
        }
        return null;
    }

    /** The stored entries of a user; on first use seeded from the data file's "jsonstore". */
    private Map<String, Map<String, JSONObject>> entries(String user) {
        Map<String, Map<String, JSONObject>> entries = store.get(user);
        if (entries == null) {
            store.put(user, entries = new HashMap<>());
            try {
                JSONObject seed = data.getJSONObject("jsonstore");
                for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
                    String name = it.next();
                    Map<String, JSONObject> entry = new LinkedHashMap<>();
                    JSONArray values = seed.getJSONArray(name);
                    for (int i = 0; i < values.length(); i++) {
                        JSONObject v = new JSONObject(values.getJSONObject(i).toString());
                        entry.put(v.getString("id"), v);
                    }
                    entries.put(name, entry);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return entries;
    }

    /** The user of the auth token (the SDK config "userId"). */
    private static String user() {
        Object user = GDAndroid.getInstance().getApplicationConfig().get("userId");
        return user == null ? "" : user.toString();
    }

    private static Object[] ok(Object json) {
        return new Object[]{200, json};
    }

    private static String readBody(HttpExchange ex) throws IOException {
        return readAll(ex.getRequestBody());
    }

    private static String read(String name) throws IOException {
        InputStream in = LauncherServer.class.getClassLoader().getResourceAsStream(name);
        return readAll(in != null ? in : new FileInputStream("stubs/resources/" + name));
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
