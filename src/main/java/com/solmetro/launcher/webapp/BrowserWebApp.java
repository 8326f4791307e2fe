/*
 * Web app that opens its url through ServiceLauncher and sorts with the internal web app order.
 */
package com.solmetro.launcher.webapp;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.ServiceLauncher;
import com.solmetro.launcher.util.UiUtils;
import com.picsel.tgv.app.smartoffice2gd.R;

/**
 * Browser web app.
 *
 */
public class BrowserWebApp extends WebApp {
    public BrowserWebApp(Drawable icon, String title, String url, String appID) {
        super(icon, title, url, appID);
    }

    @Override
    public int getSortOrder() {
        return WEBAPP_SORT_ORDER_INTERNAL;
    }

    @Override
    public void launch(Activity activity) {
        // A null or empty url stops the launch with an error log and a toast instead of being
        // passed to ServiceLauncher.
        if (TextUtils.isEmpty(url)) {
            LauncherLog.error(BrowserWebApp.class, "Failed to launch web app " + getTitle() + ": url is empty.");
            UiUtils.showToast(activity, R.string.web_app_invalid_url_error);
            return;
        }

        ServiceLauncher.openWebApp(url, activity, this);
    }
}
