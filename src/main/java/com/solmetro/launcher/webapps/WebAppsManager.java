/*
 * Loads the launcher's web app list. A single instance shows the stored list at once, then posts a
 * getApps request with the stored change key when forced or when four hours have passed since the
 * last successful reply. AppsResponseHandler routes the reply to handleServerResponse, which
 * records the reply's metadata. Only when the change key differs does it store the new list,
 * redisplay it and ask for icons of apps not yet cached; IconResponseHandler finishes that step.
 * buildWebApp, reached through ItemConverter, reads iconCache, so loadWebApps must run first to
 * create it.
 */
package com.solmetro.launcher.webapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.solmetro.launcher.ConfigStore;
import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.controller.LauncherController;
import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.cache.FileStore;
import com.solmetro.launcher.cache.ImageStore;
import com.solmetro.launcher.json.AppListSerializer;
import com.solmetro.launcher.net.CertificateHttpClient;
import com.solmetro.launcher.net.queue.Priority;
import com.solmetro.launcher.net.queue.QueueBuilder;
import com.solmetro.launcher.net.queue.QueueFactory;
import com.solmetro.launcher.net.queue.RequestQueue;
import com.solmetro.launcher.net.request.ContentType;
import com.solmetro.launcher.net.request.MessageBody;
import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.net.response.ResponseCallback;
import com.solmetro.launcher.util.ItemEqualityPredicate;
import com.solmetro.launcher.util.ItemIdExtractor;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.ServiceLauncher;
import com.solmetro.launcher.webapp.BrowserWebApp;
import com.solmetro.launcher.webapp.NativeWebApp;
import com.solmetro.launcher.webapp.WebAppIcon;
import com.solmetro.launcher.webapp.WebAppItem;
import com.solmetro.launcher.webapp.WebAppsResponse;
import com.picsel.tgv.app.smartoffice2gd.R;

import common.text.util.helper.LogHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 
 * WebAppsManager manage the web applications that can be started in the
 * launcher. This manager is a singleton.
 * 
 */
public class WebAppsManager {

    /**
     * Returns the one instance built in the static initializer, so every caller shares the same
     * request queue and icon cache.
     */
    public static WebAppsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Picks the icon from the first entry in iconList whose web app id equals the item's id; with
     * no match the encoded image stays null. Example: ids a and b with an icon only for b leave
     * item a without an inline icon.
     */
    static LauncherItem buildWebApp(WebAppsManager manager, WebAppItem webAppItem, List iconList, boolean isEmbeddedBrowserEnabled) {
        FileStore cache = manager.iconCache;
        String itemId = webAppItem.getId();
        String iconEncodedImage = null;
        for (WebAppIcon icon : (List<WebAppIcon>) iconList) {
            String webAppId = icon.getWebAppId();
            if (itemId.equals(webAppId)) {
                iconEncodedImage = icon.getEncodedImage();
                break;
            }
        }

        Bitmap bitmap = null;
        String id = webAppItem.getId();
        LauncherLog.infoWithTag(ImageStore.class, "LAUNCHER_LIB", "readBitmap name:" + id);
        InputStream is = null;
        // The stored bitmap for this id is read on every call, even when an inline icon was found;
        // a missing file is logged and leaves bitmap null.
        try {
            is = cache.openStream(id);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (FileNotFoundException e) {
            LauncherLog.infoWithTag(ImageStore.class, "LAUNCHER_LIB", "FileNotFoundException for " + id);
        } finally {
            if(is != null) {
                try {
                    is.close();
                } catch (IOException ex) {} ;
            }
        }

        BitmapDrawable drawable = null;
        // Inline icon data wins over the cached file, and with neither the item gets a null
        // drawable. The inline image is not written to the cache here; IconResponseHandler does
        // that.
        if (!TextUtils.isEmpty(iconEncodedImage)) {
            byte[] iconData = Base64.decode(iconEncodedImage, 0);
            drawable = new BitmapDrawable(BitmapFactory.decodeByteArray(iconData, 0, iconData.length));
        } else if (bitmap != null) {
            drawable = new BitmapDrawable(bitmap);
        }

        String name = webAppItem.getName();
        String packageName = webAppItem.getExtras().getAppToLaunch();
        String url = webAppItem.getExtras().getUrl();
        boolean isHttp = false;
        // Only http and https schemes, compared ignoring case, count as web URLs; an empty or
        // scheme-less url leaves isHttp false.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                isHttp = true;
            }
        }
        if (isHttp && isEmbeddedBrowserEnabled) {
            return new BrowserWebApp(drawable, name, url, id);
        }

        return new NativeWebApp(drawable, name, url, id, packageName);
    }

    /**
     * Sends the stored store type to the controller first, so it is delivered even when no list is
     * stored, then rebuilds the sections from the cached list.
     */
    private void loadFromCache(WebAppCallback listener) {
        LauncherLog.infoWithTag(this, "webApps", LogHelper.builder("loadFromCache type:").append(ConfigStore.getAppStoreType()).toString());
        WebAppsResponse.AppStoreType type = WebAppsResponse.AppStoreType.fromOrdinal(ConfigStore.getAppStoreType());
        LauncherController controller = (LauncherController) listener;
        controller.onAppStoreTypeReceived(type);

        List sections = ServiceLauncher.getCachedWebApps();
        if (sections == null) {
            LauncherLog.infoWithTag(this, "webApps", "loadFromCache Empty web app list");
            // With no stored list the controller keeps whatever sections it already shows; an
            // empty stored list clears them.
            return;
        }

        // An empty icon list makes every item take its icon from the on-disk cache only.
        sections = ServiceLauncher.map(sections, new ItemConverter(this, Collections.emptyList()));

        controller.setSections(sections);
        controller.refreshStores(ConfigStore.getWebAppsUnseenCount());

    }

    /**
     * A null parsed body counts as failure. In that case only the reload toast, if one was asked
     * for, and a log entry happen, and nothing stored changes.
     */
    static void handleServerResponse(WebAppsManager manager, Response response, Request request, WebAppCallback listener) {
        WebAppsResponse webAppsResponse = response.parseBody(WebAppsResponse.class);
        boolean isSuccessful = webAppsResponse != null;
        boolean isReloadRequested = false;
        Request.Header[] headers = request.getHeaders();
        int count = headers.length;
        // Reads the force-reload flag back from the first X-ForceReload header of the sent
        // request; any value other than true, ignoring case, means false.
        for (int i = 0; i < count; ++i) {
            Request.Header header = headers[i];
            if (header.name.equals("X-ForceReload")) {
                isReloadRequested = Boolean.parseBoolean(header.value);
                break;
            }
        }

        Context context;
        int message;
        if (isReloadRequested) {
            context = HostingApp.getInstance().getContext();
            message = isSuccessful ? R.string.drag_mode_reload_success : R.string.drag_mode_reload_fail;
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }

        if (!isSuccessful) {
            LauncherLog.infoWithTag(manager, "webApps", "handleUEMServerResponse failed response");
        } else {
            // Time, unseen count and store type are saved on every successful reply, whether or
            // not the list changed, so the four-hour check in loadWebApps restarts from now.
            ConfigStore.saveWebAppsLastReqTime(System.currentTimeMillis());

            String changeKey = webAppsResponse.getChangeKey();
            String changeKeyInCache = ConfigStore.getWebAppsChangeKey();
            ConfigStore.saveWebAppsUnseenCount(webAppsResponse.getUnseenAppsCount());
            ConfigStore.saveAppStoreType(webAppsResponse.getAppStoreType().ordinal());

            // An equal change key means the stored list is current: the controller only gets the
            // store type again, and the sections already shown from the cache stay.
            if (changeKey.equals(changeKeyInCache)) {
                LauncherLog.infoWithTag(manager, "WebApps", "handleUEMServerResponse Change key same");
                WebAppsResponse.AppStoreType type = WebAppsResponse.AppStoreType.fromOrdinal(ConfigStore.getAppStoreType());
                ((LauncherController) listener).onAppStoreTypeReceived(type);
            } else {
                List webApps = webAppsResponse.getWebApps();
                // URLs are fixed before the comparison with the cached list and before the list is
                // stored, so scheme-less urls are not saved.
                webApps = ServiceLauncher.map(webApps, new UrlSchemeFixer());
                if (!webApps.isEmpty()) {
                    List cachedApps = ServiceLauncher.getCachedWebApps();
                    // Only items the equality predicate does not match in the cached list count as
                    // new. Only their ids go into the icon request, while IconResponseHandler
                    // later rebuilds the whole list.
                    List newApps = ServiceLauncher.reject(webApps, new ItemEqualityPredicate(cachedApps));
                    List newAppIds = ServiceLauncher.map(newApps, new ItemIdExtractor());
                    String[] ids = (String[]) newAppIds.toArray(new String[newAppIds.size()]);
                    // With no new apps no icon request is sent, and the cached icon files serve
                    // every item.
                    if (ids.length != 0) {
                        Request.HeaderBuilder headerBuilder = new Request.HeaderBuilder();
                        ContentType contentType = ContentType.JSON;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("req", "getAppsIcon");

                            JSONArray idsJson = new JSONArray();
                            for (String id : ids){
                                idsJson.put(id);
                            }

                            JSONObject requestBody = new JSONObject();
                            requestBody.put("Ids",idsJson);

                            jsonObject.put("reqBody",requestBody);
                        } catch (JSONException e) {
                            LauncherLog.infoWithTag(manager, "WebApps", "JSONException occured when updating presence subscription.");
                        }

                        Request iconRequest = Request.post(
                                "com.garrobex.gdservice.appstore",
                                "/bbd/appsStore/requests",
                                headerBuilder,
                                new MessageBody(contentType, jsonObject));
                        // Runs on the manager's shared queue; when its reply succeeds, it replaces
                        // the sections shown by loadFromCache below with items carrying the new
                        // icons.
                        CertificateHttpClient.getInstance().send(iconRequest, manager.requestQueue,
                                new IconResponseHandler(manager, webApps, listener));
                    }
                }

                // save change key
                ConfigStore.saveWebAppsChangeKey(webAppsResponse.getChangeKey());
                // save this response
                String rawJson = new AppListSerializer().serialize(new WebAppsResponse("", "", webApps, 0));
                // Change key and list are stored before loadFromCache runs, and the store type
                // saved above is what loadFromCache sends to the controller.
                ConfigStore.saveWebAppsJson(rawJson);

                manager.loadFromCache(listener);
            }
        }
    }

    /**
     * Must be called before any web app conversion, because it creates the iconCache that
     * buildWebApp reads; each call replaces it with a new store under the same webAppsIcons name.
     */
    public void loadWebApps(WebAppCallback listener, boolean isReloadRequested) {
        Request webRequest;
        Request.HeaderBuilder headerBuilder;
        ContentType contentType;
        HostingApp hostingApp;
        Context context;
        LauncherLog.infoWithTag(this, "loadWebApps", "force:" + isReloadRequested);
        hostingApp = HostingApp.getInstance();
        context = hostingApp.getContext();
        iconCache = new ImageStore(context, "webAppsIcons");

        // The stored list is shown first, whether or not a server request follows.
        loadFromCache(listener);

        // Example: with the last successful reply three hours ago and no force, nothing is sent;
        // at four hours or more, or when forced, the request goes out.
        if (isReloadRequested || System.currentTimeMillis() - ConfigStore.getWebAppsLastReqTime() >= CACHE_TTL_MILLIS) {
            LauncherLog.infoWithTag(this, "webApps", "loadFromUEMServer start loading");

            headerBuilder = new Request.HeaderBuilder();
            // This header is how handleServerResponse later learns the load was forced and shows
            // the reload toast.
            if (isReloadRequested) {
                headerBuilder.add("X-ForceReload", "true");
            } 

            contentType = ContentType.JSON;
            JSONObject result = new JSONObject();
            try {
                result.put("req", "getApps");

                JSONObject requestBody = new JSONObject();
                // The stored change key goes out with the request; handleServerResponse compares
                // the reply's key with the same stored value.
                requestBody.put("chKey", ConfigStore.getWebAppsChangeKey());

                result.put("reqBody",requestBody);
            } catch (JSONException e) {
                LauncherLog.infoWithTag(this, "WebApps", "JSONException occured when updating presence subscription.");
            }

            webRequest = Request.post(
                    "com.garrobex.gdservice.appstore",
                    "/bbd/appsStore/requests",
                    headerBuilder,
                    new MessageBody(contentType, result));
            CertificateHttpClient.getInstance().send(webRequest, requestQueue, new AppsResponseHandler(this, listener));
        } else {
            LauncherLog.infoWithTag(this, "webApps", "loadFromUEMServer return");
        }
    }

    /**
     * Posts the token to the same endpoint on the shared queue; the caller's callback receives the
     * reply, and nothing is stored here.
     */
    public void registerGnpToken(String token, ResponseCallback callback) {
        Request.HeaderBuilder headerBuilder = new Request.HeaderBuilder();
        ContentType contentType = ContentType.JSON;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("req", "registerForGNPNotifications");
            JSONObject requestBody = new JSONObject();
            requestBody.put("token",token);
            jsonObject.put("reqBody",requestBody);
        } catch (JSONException e) {
            LauncherLog.infoWithTag(this, "WebApps", "JSONException occured when registering gnp token with UEM");
        }

        Request request = Request.post(
                "com.garrobex.gdservice.appstore",
                "/bbd/appsStore/requests",
                headerBuilder,
                new MessageBody(contentType, jsonObject));
        CertificateHttpClient.getInstance().send(request, requestQueue, callback);
    }

    private static final long CACHE_TTL_MILLIS;
    private static final WebAppsManager INSTANCE;
    /**
     * Shared by every request this class sends: pool size 3 and a priority that accepts every
     * object.
     */
    private final RequestQueue<Response> requestQueue;
    /**
     * Null until loadWebApps runs; read by buildWebApp and IconResponseHandler.
     */
    ImageStore iconCache;

    static {
        CACHE_TTL_MILLIS = TimeUnit.HOURS.toMillis(4L);
        INSTANCE = new WebAppsManager();
    }

    private WebAppsManager() {
        QueueBuilder<Response> builder = QueueFactory.newBuilder();
        builder.setPoolSize(3);
        builder.setPriority(new Priority() {
			@Override
			public boolean accept(Object obj) {
				return true;
			}
        });
        this.requestQueue = builder.build();
    }

    /**
     * Gives http as the scheme to item urls that have none; items are changed in place and
     * returned.
     */
    private static class UrlSchemeFixer implements ServiceLauncher.Mapper {
        UrlSchemeFixer() {
        }

        @Override
        public Object apply(Object object) {
            WebAppItem webApp = (WebAppItem) object;
            String url = webApp.getExtras().getUrl();

            try {
                Uri uri = Uri.parse(url);
                if (TextUtils.isEmpty(uri.getScheme())) {
                    String scheme = "http";
                    String host = url;
                    String path = "";

                    URL fixedUrl;
                    try {
                        fixedUrl = new URL(scheme, host, path);
                        String urlString = fixedUrl.toString();
                        webApp.getExtras().setUrl(urlString);
                    } catch (MalformedURLException e) {
                        // keep the url as it is
                    }
                }
            } catch (NullPointerException e) {
                // no url set, keep the item as it is
            }

            return webApp;
        }
    }
}
