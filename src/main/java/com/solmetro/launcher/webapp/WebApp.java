/*
 * Base for launcher web apps: it passes WEB_APP_TYPE joined with the app id to LauncherItem and
 * keeps the url package-visible for the subclasses' launch code. Equality adds the app id to
 * LauncherItem's own check.
 */
package com.solmetro.launcher.webapp;

import android.graphics.drawable.Drawable;

import com.solmetro.launcher.controller.LauncherItem;

/**
 * Base class for all {@link WebApp webApp types}, which will be represented as views
 * for located on app launcher
 *
 */
public abstract class WebApp extends LauncherItem {

    public static final int WEBAPP_SORT_ORDER_INTERNAL = 4;
    public static final int WEBAPP_SORT_ORDER_NATIVE = 5;
    public static final String WEB_APP_TYPE = "webapp";


    private String appId;
    String url;

    WebApp(Drawable icon, String title, String url, String appID) {
        // Example: appID "42" gives "webapp:42", and a null appID gives "webapp:null".
        super(icon, title, String.format("%s:%s", WEB_APP_TYPE, appID), "");
        this.url = url;
        this.appId = appID;
    }

    @Override
    public String getComponentName() {
        // Returns the bare app id, without the type prefix used in the constructor.
        return this.appId;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // The exact class comparison means a BrowserWebApp and a NativeWebApp with the same app id
        // are never equal.
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }

        WebApp webApp = (WebApp) object;

        return appId != null ? appId.equals(webApp.appId) : webApp.appId == null;

    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + (appId != null ? appId.hashCode() : 0);
    }

}
