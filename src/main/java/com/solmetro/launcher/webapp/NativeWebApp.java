/*
 * Web app that hands its target to other installed apps. Without a url it starts the launch intent
 * of a stored package. With a url it first lets the default handler for a view intent open it; if
 * there is none, it builds a chooser of every handler except two excluded packages. Each failure
 * path ends in a toast rather than an exception.
 */
package com.solmetro.launcher.webapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;

import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.UiUtils;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Native web app.
 *
 */
public class NativeWebApp extends WebApp {

    /**
     * Used only when url is empty; a null or empty value there shows the invalid url toast.
     */
    private String appPackageName;
    public NativeWebApp(Drawable icon, String title, String url, String appID, String appPackageName) {
        super(icon, title, url, appID);
        this.appPackageName = appPackageName;
    }

    @Override
    public int getSortOrder() {
        return WEBAPP_SORT_ORDER_NATIVE;
    }

    /**
     * With no url, starts the launch intent of appPackageName. With a url, opens it in the default
     * handler if there is one, otherwise in a custom chooser.
     */
    @Override
    public void launch(final Activity activity) {
        if (TextUtils.isEmpty(url)) {
            if (TextUtils.isEmpty(appPackageName)) {
                UiUtils.showToast(activity, R.string.web_app_invalid_url_error);
                return;
            }

            PackageManager packageManager = activity.getPackageManager();
            // Returns null when the package is not installed or has no launchable activity, which
            // leads to the not installed toast.
            Intent intent = packageManager.getLaunchIntentForPackage(appPackageName);
            if (intent != null) {
                activity.startActivity(intent);
            } else {
                UiUtils.showToast(activity, R.string.web_app_native_app_not_installed);
            }
            return;
        }

        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));
        PackageManager packageManager = activity.getPackageManager();
        boolean started = false;
        // MATCH_DEFAULT_ONLY limits resolution to default-category handlers, so a sole or
        // user-chosen default comes back directly, while several candidates without a default
        // resolve to the system resolver activity.
        ResolveInfo actualResolveInfo = packageManager.resolveActivity(viewIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (actualResolveInfo != null) {
            if (!actualResolveInfo.activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
                // if that is not the resolver activity means that there is a default
                // browser set, so launch it.
                viewIntent.setComponent(new ComponentName(actualResolveInfo.activityInfo.packageName,
                        actualResolveInfo.activityInfo.name));
                // Pinned to the resolved component above, so the default handler opens the url
                // with no chooser shown.
                activity.startActivity(viewIntent);
                started = true;
            }

        }
        if (started) {
            // this means that the default browser was started
            LauncherLog.info(NativeWebApp.class, "Started with default browser");
        } else {
            List<ResolveInfo> infoList =
                    packageManager.queryIntentActivities(viewIntent, 0);
            int len = infoList.size();
            List<Intent> targetedShareIntents = new ArrayList<>(len);
            for (int i = 0; i < len; i++) {
                ResolveInfo info = infoList.get(i);
                String packageName = info.activityInfo.packageName;
                // Handlers from these two packages are left out of the chooser.
                boolean isGdBrowser = packageName.equals("com.solmetro.gdgma")
                        || packageName.equals("com.solmetro.goodaccess.enterprise");
                if (!isGdBrowser) {
                    packageName = info.activityInfo.packageName;
                    CharSequence packageLabel = info.loadLabel(packageManager);
                    int iconResId = info.getIconResource();
                    // LabeledIntent carries each handler's own label and icon, so the chooser
                    // shows them per entry.
                    LabeledIntent intent = new LabeledIntent(packageName, packageLabel, iconResId);
                    intent.setAction(Intent.ACTION_VIEW).setPackage(packageName)
                            .setComponent(new ComponentName(packageName, info.activityInfo.name))
                            .setDataAndType(viewIntent.getData(), "text/http");
                    targetedShareIntents.add(intent);
                }
            }
            if (!targetedShareIntents.isEmpty()) {
                Intent resultIntent = null;
                if (!targetedShareIntents.isEmpty()) {
                    // The first intent becomes the chooser's target and the rest go in as initial
                    // entries, so every kept handler is offered. Example: handlers A,
                    // com.solmetro.gdgma and B give [A, B]; A is wrapped by createChooser and B is
                    // the one initial intent.
                    resultIntent = targetedShareIntents.remove(0);
                    resultIntent = Intent.createChooser(resultIntent, activity.getString(R.string.web_app_open_with));
                    resultIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                            targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
                }

                activity.startActivity(resultIntent);
                started = true;
            }
            // started is still false here only when there was no default handler and the chooser
            // list came out empty, because either no app handles the url or every one that does
            // was excluded.
            if (!started) {
                LauncherLog.info(NativeWebApp.class, "No suitable app found.");
                UiUtils.showToast(activity, R.string.web_app_suitable_app_not_found);
            } else {
                LauncherLog.info(NativeWebApp.class, "Started with custom chooser");
            }
        }
    }
}
