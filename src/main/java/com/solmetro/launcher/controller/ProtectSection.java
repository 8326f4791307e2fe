/*
 * A launcher item for the Protect app whose launch behaviour is fixed at construction. It can
 * bring the app forward through ICC, open its store page, or open a details link in a UEM app
 * store. LauncherController chooses the LaunchMethod from entitlements, the threat-detection
 * provider check and installed packages.
 */
package com.solmetro.launcher.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.solmetro.gd.icc.GDService;
import com.solmetro.gd.icc.GDServiceException;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.PlayStoreLauncher;

public class ProtectSection extends LauncherItem {

	public enum LaunchMethod {
		ICC, GOOGLE_STORE, BB_APPSTORE
	}

	private final LaunchMethod launchMethod;

	public ProtectSection(LaunchMethod launchMethod, Drawable icon, String appName, String packageName, String activity) {
		super(icon, appName, packageName, activity);
		this.launchMethod = launchMethod;
	}

	@Override
	public void launch(Activity activity) {
		LauncherLog.infoWithTag(ProtectSection.class, "LAUNCHER_LIB", "type: "+launchMethod);
		switch (launchMethod) {
		case ICC:
			LauncherLog.errorWithTag(ProtectSection.class, "LAUNCHER_LIB", "Launch Protect App through ICC");
			try {
				// activityName holds the value passed as the activity constructor argument, which
				// LauncherController sets to the package name. A GDServiceException is only
				// logged.
				GDService.bringToFront(activityName);
			} catch (GDServiceException e) {
				LauncherLog.errorWithTag(ProtectSection.class, "LAUNCHER_LIB", "Failed to launch "+packageName);
			}
			break;
		case GOOGLE_STORE:
			LauncherLog.errorWithTag(ProtectSection.class, "LAUNCHER_LIB", "Launch Protect App in a playstore");
			PlayStoreLauncher.openPlayStore(activity, this);
			break;
		case BB_APPSTORE:
			LauncherLog.errorWithTag(ProtectSection.class, "LAUNCHER_LIB", "Open Protect App in a bbstore");
			// The package name becomes the AndroidId query value. ActivityNotFoundException is
			// caught and logged when no installed app handles the scheme.
			final String url = "uemappstore://openappdetails?AndroidId=" + packageName;
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				LauncherLog.error("LAUNCHER_LIB", "Failed to open app on appstore for "+url);
			}
			break;
		}
	}

	@Override
	public int getSortOrder() {
		// Protect sections sort as 1, the same as disabled DefaultSections.
		return 1;
	}
}
