/*
 * Declares the one test every launcher activity filter implements: whether an activity matches.
 */
package com.solmetro.launcher.activityfilter;

import android.app.Activity;

public interface ActivityFilter {

    boolean matches(Activity activity);

}
