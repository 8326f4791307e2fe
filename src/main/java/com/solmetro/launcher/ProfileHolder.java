/*
 * Keeps the current user's profile as a DrawableHolder of a round image plus display name, built
 * from a profile JSON object that is also persisted. The single instance is created lazily; its
 * constructor opens the file store, falls back to JsonPrefs, and rebuilds the profile from any
 * saved JSON. The image is the decoded Photo when present, otherwise a gray square with white
 * initials from GivenName and Surname, otherwise none. Because building reads resources through
 * HostingApp, HostingApp must be initialized before getInstance is first called whenever saved
 * profile JSON exists.
 */
package com.solmetro.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solmetro.launcher.cache.FilePrefs;
import com.solmetro.launcher.cache.JsonPrefs;
import com.solmetro.launcher.cache.Preferences;
import com.solmetro.launcher.profile.DrawableHolder;
import com.solmetro.launcher.util.CircleBitmapDrawable;
import com.solmetro.launcher.util.CommUtils;
import com.solmetro.launcher.util.LauncherLog;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileHolder {

    private final Preferences store;
    private DrawableHolder profile;

    ProfileHolder(LauncherPlaceholder __) {
        profile = null;

        Preferences prefs;
        try {
            prefs = new FilePrefs("profile.json");
        } catch (IOException e) {
            LauncherLog.debugWithTag(FilePrefs.class, "LAUNCHER_LIB", "Failed to get access to config file, use in-memory storage");
            prefs = new JsonPrefs();
        }

        store = prefs;
        // A missing saved object leaves profile null, and updateProfile returns before touching
        // HostingApp.
        updateProfile(store.getJsonObject("profileInfo"));
    }

    /**
     * The view is never attached to a window, so it is measured and laid out by hand at imageSize
     * square. Without those bounds, draw would have no size to paint into.
     */
    private TextView createInitialsView(Context context, int imageSize) {
        TextView textView = new TextView(context);
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(imageSize, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(imageSize, View.MeasureSpec.EXACTLY)
        );
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.GRAY);
        textView.layout(0, 0, imageSize, imageSize);
        return textView;
    }

    public static ProfileHolder getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Synchronized so that two rebuilds cannot interleave while replacing and recycling the
     * current profile.
     */
    private synchronized void updateProfile(JSONObject profileInfo) {
        if (profileInfo == null) {
            return;
        }
        Context context = HostingApp.getInstance().getContext();

        String profileName = null;
        String base64Image = null;

        Bitmap finalBitmap = null;
        int imageSize = context.getResources().getDimensionPixelSize(R.dimen.launchpad_profile_photo_height);
        try {
            // A missing DisplayName becomes an empty string. A name already read here is kept even
            // if the image step later fails.
            profileName = profileInfo.has("DisplayName") ? profileInfo.getString("DisplayName") : "";
            base64Image = profileInfo.has("Photo") ? profileInfo.getString("Photo") : null;
            if (base64Image != null) {
                byte[] decoded = Base64.decode(base64Image, Base64.DEFAULT);
                finalBitmap = CommUtils.createThumbnail(decoded, imageSize);
            } else {
                // Names are trimmed, so a whitespace-only name counts as missing and adds no
                // initial.
                String firstName = profileInfo.has("GivenName") ? profileInfo.getString("GivenName").trim() : null;
                String lastName = profileInfo.has("Surname") ? profileInfo.getString("Surname").trim() : null;

                final boolean hasFirstName = !TextUtils.isEmpty(firstName);
                final boolean hasLastName = !TextUtils.isEmpty(lastName);

                if (hasFirstName || hasLastName) {
                    TextView textView = createInitialsView(context, imageSize);
                    StringBuilder nameCharsBuilder = new StringBuilder();
                    if (hasFirstName) {
                        // Example: GivenName "  ab" and Surname "cd" give the builder "ac", shown
                        // as "AC".
                        nameCharsBuilder.append(firstName.charAt(0));
                    }

                    if (hasLastName) {
                        nameCharsBuilder.append(lastName.charAt(0));
                    }

                    textView.setText(nameCharsBuilder.toString().toUpperCase());
                    // The initials view is painted into a new ARGB_8888 bitmap of imageSize on
                    // each side.
                    finalBitmap = Bitmap.createBitmap(imageSize, imageSize, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(finalBitmap);
                    textView.draw(canvas);
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            // A JSON error or a Photo that is not base64 drops the bitmap, but whatever name was
            // already read is kept.
            LauncherLog.errorWithException(this, "LAUNCHER_LIB", "handleServerResponse", e);
            finalBitmap = null;
        }

        CircleBitmapDrawable drawable = null;
        if (finalBitmap != null) {
            drawable = new CircleBitmapDrawable(finalBitmap);
            drawable.setSelected(false);
        }

        // The old bitmap is recycled before the holder is replaced.
        if (profile != null) {
            profile.recycleBitmap();
            profile = null;
        }

        // A holder is created even when there is no drawable, so the name is shown without an
        // image.
        profile = new DrawableHolder(drawable, profileName);
    }

    public boolean saveProfile(JSONObject profileInfo) {
        // The in-memory profile is rebuilt only after the store accepts the JSON. On a failed
        // write the current profile stays as it was.
        if (store.putJsonObject("profileInfo", profileInfo)) {
            updateProfile(profileInfo);
            return true;
        }
        return false;
    }

    public DrawableHolder getProfile() {
        return profile;
    }

    public void clearProfile() {
        // With no profile loaded, nothing happens, including the stored key being left in place.
        if (profile != null) {
            store.remove("profileInfo");
            profile.recycleBitmap();
            profile = null;
        }
    }

    /**
     * The nested holder class is initialized by the JVM on first access to getInstance, which
     * creates the single instance lazily and once.
     */
    private static final class SingletonHolder {
        private static final ProfileHolder instance = new ProfileHolder(null);
    }
}
