/*
 * Shared helpers: an email-shape test that JsonFormatter also uses, square thumbnail creation from
 * encoded image bytes, and a check for whether any server-type GD service provider exists for an
 * identifier.
 */
package com.solmetro.launcher.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.GDServiceType;
import com.solmetro.gd.error.GDNotAuthorizedError;
import com.solmetro.launcher.profile.ProfileCache;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommUtils {

    /**
     * The pattern is compiled on the first isEmailAddress call and reused afterwards.
     */
    private static Pattern emailPattern;

    public static boolean isEmailAddress(String text) {
        if (emailPattern == null) {
            emailPattern = Pattern.compile("[\\p{L}\\d._+-]+ @ [\\p{L}\\d.-]{2,} \\. [A-Za-z]{2,4}", Pattern.CASE_INSENSITIVE | Pattern.COMMENTS);
        }
        Matcher emailMatcher = emailPattern.matcher(text);
        return emailMatcher.matches();
    }

    /**
     * Returns null for null or empty bytes, or when decoding runs out of memory. Otherwise the
     * decoded image is cropped and scaled to size by size.
     */
    public static Bitmap createThumbnail(byte[] imageData, int size) {

        if (imageData != null && imageData.length > 0) {
            Bitmap image = null;
            try {
                image = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                image = ThumbnailUtils.extractThumbnail(image, size, size);
            } catch (OutOfMemoryError e) {
                image = null;
                LauncherLog.errorWithTag(ProfileCache.class, "LAUNCHER_LIB", "OutOfMemoryError while decoding self photo");
            }
            return image;
        } else {
            return null;
        }
    }

    public static boolean isServerAvailable(String identifier) {

        Vector<GDServiceProvider> list = null;
        try {
            list = GDAndroid.getInstance().getServiceProvidersFor(identifier, null, GDServiceType.GD_SERVICE_TYPE_SERVER);
        } catch (GDNotAuthorizedError e) {
            Log.e("CommUtils", "WHY DID THIS HAPPEN?!!!", e);
        }
        // A GDNotAuthorizedError leaves list null, which counts as unavailable just like an empty
        // result.
        return !(list == null || list.isEmpty());
    }
}
