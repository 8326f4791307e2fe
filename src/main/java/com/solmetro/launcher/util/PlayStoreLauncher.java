/*
 * Looks for an installed store app by checking two package names in order and starts it through
 * its launch intent. When neither package is found, or the found package has no launch intent, it
 * logs an error and shows a short toast naming the failed item.
 */
package com.solmetro.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.solmetro.launcher.controller.LauncherItem;
import com.picsel.tgv.app.smartoffice2gd.R;

/**
 * Launches the Google PlayStore app.
 */
public class PlayStoreLauncher {

    public static boolean isPlayStoreInstalled(Context context) {
        return findPlayStorePackage(context) != null;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and the
     * catch turns that into false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * com.android.vending is checked first and com.google.market second. Null means neither is
     * installed.
     */
    private static String findPlayStorePackage(Context context) {
        if (isPackageInstalled(context, "com.android.vending")) {
            return "com.android.vending";

        }
        if (isPackageInstalled(context, "com.google.market")) {
            return "com.google.market";
        }
        return null;
    }

    public static void openPlayStore(Activity activity, LauncherItem item) {

        String playStorePackageName = findPlayStorePackage(activity);
        String infoMessage = "";
        if (playStorePackageName != null) {
            // A package can be installed yet return no launch intent; that case takes the same
            // log-and-toast path as a missing package.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(playStorePackageName);
            if (intent != null) {
                activity.startActivity(intent);
                return;
            } else {
                infoMessage = "Google PlayStore app is not installed!";
            }
        } else {
            infoMessage = "Google PlayStore app is not installed!";
        }
        LauncherLog.error(PlayStoreLauncher.class, infoMessage);
        Toast.makeText(activity, activity.getString(R.string.launchpad_failed_to_launch) + item.getTitle() + ".", Toast.LENGTH_SHORT).show();
    }
}
