/*
 * Handles the reply to the icon request sent for newly seen web apps. On success it turns the full
 * app list into launcher items, using the returned icons where their ids match. It then stores
 * every non-empty icon in the manager's icon cache, keyed by web app id, and hands the items to
 * the launcher controller. Failed replies are ignored, so the sections already shown from the
 * cache stay in place.
 */
package com.solmetro.launcher.webapps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.solmetro.launcher.cache.ImageStore;
import com.solmetro.launcher.controller.LauncherController;
import com.solmetro.launcher.net.request.Request;
import com.solmetro.launcher.net.response.Response;
import com.solmetro.launcher.net.response.ResponseCallback;
import com.solmetro.launcher.util.ServiceLauncher;
import com.solmetro.launcher.webapp.WebAppIcon;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class IconResponseHandler implements ResponseCallback {
    final WebAppsManager manager;

    final List apps;

    final WebAppCallback listener;

    @Override
    public void onResponse(Response response, Request request) {
        if (!response.isSuccessful()) {
            return;
        }

        WebAppIcon[] iconArray = response.parseBody(WebAppIcon[].class);
        List iconObjects = Arrays.asList(iconArray);
        // Items are built before the icons are written. Each item takes its icon from inline data
        // in the reply when an id matches, and otherwise from a file already in the cache.
        List webApps = ServiceLauncher.map(apps, new ItemConverter(manager, iconObjects));

        ImageStore cache = manager.iconCache;
        Iterator iconList = iconObjects.iterator();
        while (iconList.hasNext()){
            WebAppIcon icon = (WebAppIcon)iconList.next();
            String iconEncodedImage = icon.getEncodedImage();
            if (TextUtils.isEmpty(iconEncodedImage)) {
                continue;
            }

            String webAppId = icon.getWebAppId();
            byte[] iconData = Base64.decode(iconEncodedImage, 0);
            Bitmap iconBitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
            cache.saveImage(webAppId, iconBitmap);
        }

        ((LauncherController)listener).setSections(webApps);
    }

    IconResponseHandler(WebAppsManager manager, List apps, WebAppCallback listener) {
        this.manager = manager;
        this.apps = apps;
        this.listener = listener;
    }
}
