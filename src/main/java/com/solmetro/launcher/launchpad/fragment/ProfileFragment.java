/*
 * Shows the signed-in user's profile photo and presence icon. The user id comes from the
 * application config. While resumed, the fragment shows the cached presence and profile at once,
 * then listens for presence and profile updates. Both listeners are removed in onPause. Each
 * update re-checks that the activity is still alive before touching views.
 */
package com.solmetro.launcher.launchpad.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solmetro.gd.GDAndroid;
import com.solmetro.launcher.presence.PresenceListener;
import com.solmetro.launcher.presence.PresenceManager;
import com.solmetro.launcher.presence.PresenceState;
import com.solmetro.launcher.profile.DrawableHolder;
import com.solmetro.launcher.profile.ProfileCache;
import com.solmetro.launcher.profile.ProfileListener;
import com.solmetro.launcher.util.CircleBitmapDrawable;
import com.picsel.tgv.app.smartoffice2gd.R;

public class ProfileFragment extends Fragment implements PresenceListener, ProfileListener {

    /**
     * Kept from onCreateView so later callbacks can find the photo and presence views.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.launchpad_profile_fragment, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        String userId = (String) GDAndroid.getInstance().getApplicationConfig().get("userId");

        // With no user id, nothing is shown and no listener is registered, though onPause still
        // issues both removals.
        if (!TextUtils.isEmpty(userId)) {

            // The cached state is drawn first, so the icon is correct before any live update
            // arrives.
            PresenceState cachedState = PresenceManager.getInstance().getCachedState();
            updatePresence(cachedState);

            // This fragment is passed as the listener, so a profile that loads later arrives
            // through onProfileLoaded.
            DrawableHolder profile = ProfileCache.getInstance().getProfile(userId, this);
            updatePhoto(profile);

            PresenceManager.getInstance().subscribe(userId, ProfileFragment.this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both removals pair with the registrations made in onResume().
        PresenceManager.getInstance().removeListener(this);
        ProfileCache.getInstance().removeListener(this);
    }

    /**
     * Live updates use the same method as the cached state, so the same activity check applies.
     */
    @Override
    public void onPresenceUpdate(PresenceState presenceState) {
        updatePresence(presenceState);
    }

    @Override
    public void onProfileLoaded(DrawableHolder holder) {
        updatePhoto(holder);
    }

    /**
     * Updates may arrive after getActivity() returns null or while the activity is finishing; in that case
     * they are dropped and no view is touched.
     */
    private void updatePhoto(DrawableHolder holder) {

        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ImageView photo = rootView.findViewById(R.id.profilePhoto);
        Drawable drawable;
        // A missing holder, or a holder with no drawable, falls back to the bundled default photo,
        // drawn as a circle.
        if (holder != null && holder.getDrawable() != null) {
            drawable = holder.getDrawable();
        } else {
            // Default profile picture resource
            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.launchpad_default_profile_photo);
            drawable = new CircleBitmapDrawable(bitmap);
        }

        photo.setImageDrawable(drawable);
    }

    private void updatePresence(PresenceState presenceState) {

        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        ImageView presenceIcon = rootView.findViewById(R.id.presenceIcon);

        // A null state hides the icon entirely instead of leaving an old one visible.
        int visibility;
        if (presenceState != null) {
            presenceIcon.setImageResource(presenceState.getIconResId());
            visibility = View.VISIBLE;
        }
        else {
            visibility = View.GONE;
        }

        presenceIcon.setVisibility(visibility);
    }
}
