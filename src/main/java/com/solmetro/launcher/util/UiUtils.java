package com.solmetro.launcher.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.picsel.tgv.app.smartoffice2gd.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UiUtils {

  private static Pattern dpiPattern = Pattern.compile(".*_(\\p{Alpha}+dpi)\\.png");

  public enum Density {
    LDPI, MDPI, HDPI, XHDPI, XXHDPI, XXXHDPI, UNKNOWN;
  }

  /**
   * url must not be null, because the matcher call is outside the try. A missing match or a name
   * that is not a Density constant gives UNKNOWN.
   */
  public static Density parseDensity(String url) {
    String densityString = null;
    Matcher matcher = dpiPattern.matcher(url);
    if (matcher.find()) {
      densityString = matcher.group(1);
    }
    Density density;
    try {
      // A null densityString throws NullPointerException here, which is caught.
      density = Density.valueOf(densityString.toUpperCase(Locale.ENGLISH));
    } catch (NullPointerException | IllegalArgumentException e) {
      density = Density.UNKNOWN;
    }
    return density;
  }

  public static Density getDensity(Activity activity) {
    DisplayMetrics displayMetrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int densityDpi = displayMetrics.densityDpi;
    // Only exact bucket values match. An in-between densityDpi such as 420 gives UNKNOWN.
    switch (densityDpi) {
      case DisplayMetrics.DENSITY_LOW:
        return Density.LDPI;
      case DisplayMetrics.DENSITY_MEDIUM:
        return Density.MDPI;
      case DisplayMetrics.DENSITY_HIGH:
        return Density.HDPI;
      case DisplayMetrics.DENSITY_XHIGH:
        return Density.XHDPI;
      case DisplayMetrics.DENSITY_XXHIGH:
        return Density.XXHDPI;
      case DisplayMetrics.DENSITY_XXXHIGH:
        return Density.XXXHDPI;
      default:
        return Density.UNKNOWN;
    }
  }

  public static void showToast(Activity activity, int id) {
    // The id must be a string resource, or getString throws.
    Toast.makeText(activity, activity.getResources().getString(id), Toast.LENGTH_SHORT).show();
  }

  /**
   * Hides the software keyboard.
   *
   * @param context The Context of the view. Cannot be null.
   * @param v       The view which we are hiding the keyboard from. Cannot be
   *                null.
   */
  public static void hideKeyboard(Context context, View v) {
    InputMethodManager inputManager = (InputMethodManager) context
        .getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputManager != null) {
      // Flags 0 hides the keyboard even if it was shown explicitly.
      inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
  }

  /**
   * Determines if the device is a tablet.
   *
   * @param context The Context of the device. Cannot be null.
   */
  public static boolean isTablet(Context context) {
    // The value comes from a resource, so it follows the resource qualifiers of the current
    // configuration rather than any runtime measurement.
    return context.getResources().getBoolean(R.bool.isTablet);
  }

  /**
   * Determines if we are currently running in a right-to-left layout
   * direction.
   * <p>
   * The layout direction indicates which direction text and other views are
   * rendered in. In a left-to-right direction, such as English and Japanese,
   * text starts at the left and wraps to each new line at the right of the
   * screen. In a right-to-left direction, such as Arabic and Hebrew, text
   * starts at the right and wraps to each new line at the left of the screen.
   *
   * @param v The View whose layout direction should be checked. Cannot be null.
   */
  public static boolean isRtl(View v) {
    return v.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
  }

  public static boolean isPortrait(Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }

  public static boolean isChromeOs(Context context) {
    // FEATURE_PC is reported by the system, and the result is logged at verbose on every call.
    boolean isChromeOs = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PC);
    LauncherLog.verboseWithTag("LAUNCHER_LIB", "UiUtils", "ChromeOS=" + isChromeOs);
    return isChromeOs;
  }
}
