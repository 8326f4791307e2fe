/*
 * Decides whether an activity passes by checking if its class is, or extends, any class in a list
 * built once in the constructor. The list holds the caller's classes. In Exclusive mode only, it
 * also holds a fixed set of defaults and whichever of four analytics activity classes can be
 * loaded at runtime. A class match returns the mode flag and no match returns its opposite. So
 * Exclusive mode answers true for listed activities, and any other mode answers true for all other
 * activities.
 */
package com.solmetro.launcher.activityfilter;

import android.app.Activity;

import com.solmetro.gd.GDIccReceivingActivity;
import com.solmetro.gd.ui.GDInternalActivity;
import com.solmetro.launcher.LaunchPadActivity;
import com.solmetro.launcher.LauncherButtonController;
import com.solmetro.launcher.bis.security_screen.view.SecurityStatusActivity;
import com.solmetro.launcher.util.LauncherLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Check that any of provided activity matches with special list which somehow filters launcher.
 *
 */
public class ClassListActivityFilter implements ActivityFilter {

    private static final Collection<Class> defaultClasses;

    static {
        Class[] tmpClasses = new Class[] {
                GDInternalActivity.class,
                GDIccReceivingActivity.class,
                LaunchPadActivity.class, // launcher itself
                SecurityStatusActivity.class // screen with information about device security status
        };

        defaultClasses = Collections.unmodifiableList(Arrays.asList(tmpClasses));
    }

    private final boolean exclusive; // value returned when an activity matches one of the classes
    private final Collection<Class> classes; // list of class which are used for matching

    public ClassListActivityFilter(
            Collection<Class> classes,
            LauncherButtonController.ActivityFilterMode activityFilterMode
    ) {

        // Copies the caller's classes into a new list, so later changes to that collection don't
        // reach the filter; a null collection leaves the list empty.
        this.classes = new ArrayList<>();
        if (classes != null) {
            this.classes.addAll(classes);
        }

        if (activityFilterMode == LauncherButtonController.ActivityFilterMode.Exclusive) {
            // In exclusive mode the default and the optional analytics activities are matched too
            this.classes.addAll(defaultClasses);

            List<Class> analyticsClasses = new ArrayList<>();
            // The three SIS classes share one try, so if the first is missing the other two are
            // not tried, though any loaded before the failure stay in the list.
            try {
                analyticsClasses.add(Class.forName("com.garrobex.analytics.analyticsengine.SIS.SISSettingsGDActivity"));
                analyticsClasses.add(Class.forName("com.garrobex.analytics.analyticsengine.location.permission.SISPrimerGDActivity"));
                analyticsClasses.add(Class.forName("com.garrobex.analytics.analyticsengine.location.permission.SISLearnMoreGDActivity"));
            } catch (ClassNotFoundException e){
                LauncherLog.infoWithTag(LauncherButtonController.class, "LAUNCHER_LIB","SIS classes not present");
            }
            try {
                analyticsClasses.add(Class.forName("com.garrobex.analytics.analyticsengine.location.permission.LocationPermissionAndSettingsGDActivity"));
            } catch (ClassNotFoundException e){
                LauncherLog.infoWithTag(LauncherButtonController.class, "LAUNCHER_LIB","Analytics class LocationPermissionAndSettingsGDActivity not present");
            }
            this.classes.addAll(analyticsClasses);
        }

        this.exclusive = activityFilterMode == LauncherButtonController.ActivityFilterMode.Exclusive;
    }

    @Override
    public boolean matches(Activity activity) {

        for (Class foundClass : this.classes) {
            // isAssignableFrom also accepts subclasses, so an activity extending LaunchPadActivity
            // counts as a match.
            if (foundClass.isAssignableFrom(activity.getClass())) {
                return this.exclusive;
            }
        }

        // Example: a non-Exclusive filter built with a null collection has an empty list and
        // returns true for every activity.
        return !this.exclusive;
    }

}
