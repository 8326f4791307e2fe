/*
 * Wraps a SectionItem as a launcher item and passes launching to ServiceLauncher when the activity
 * is usable.
 */
package com.solmetro.launcher.controller;

import android.app.Activity;

import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.ServiceLauncher;

public class DefaultSection extends LauncherItem {
	private final int sectionKind;

	public DefaultSection(SectionItem section) {
		super(section.getIcon(), section.getTitle(), section.getPackageName(), section.getAction());
		// Enabled sections sort as 3 and disabled ones as 1.
		this.sectionKind = section.isEnabled() ? 3 : 1;
	}
	
	@Override
	public void launch(Activity activity) {
		// A null or finishing activity is only logged, and no launch is attempted.
		if(activity != null && !activity.isFinishing()){
			ServiceLauncher.launchFromModel(activity, this);	
		} else {
			LauncherLog.info(AppItem.class, "Failed to launch section. Launching context is not valid or other section is already initiated");
		}
	}
	
	@Override
	public int getSortOrder() {
		return sectionKind;
	}
}
