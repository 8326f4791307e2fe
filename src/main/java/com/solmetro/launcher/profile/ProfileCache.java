/*
 * Singleton that hands out the stored profile and starts at most one directory fetch at a time.
 * getProfile registers the caller as a listener and returns whatever ProfileHolder holds now. If
 * no fetch is pending and more than a day has passed since the last successful load, it also
 * starts a ProfileFetcher that reports back to this cache. On success the load time is recorded
 * and every registered listener is notified. onFetchFailed only clears the pending fetch, so the
 * next getProfile call tries again.
 */
package com.solmetro.launcher.profile;

import com.solmetro.launcher.ProfileHolder;
import com.solmetro.launcher.util.CommUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ProfileCache implements ProfileListener {
    private static final long CACHE_TTL_MILLIS = TimeUnit.DAYS.toMillis(1);

    private final Set<ProfileListener> listeners = new HashSet<ProfileListener>();
    /**
     * Zero makes the first call count as expired, because the current time minus 0 is far more
     * than one day.
     */
    private long lastFetchTime = 0;
    private ProfileFetcher pendingFetch;

    public synchronized DrawableHolder getProfile(String account, ProfileListener listener) {

        // When the directory service is unavailable, the stored profile is wiped and the timer is
        // reset. A fetch starts as soon as the service is available again, and null is returned
        // without registering the listener.
        if (!CommUtils.isServerAvailable("com.solmetro.gdservice.enterprise.directory")) {
            ProfileHolder.getInstance().clearProfile();
            lastFetchTime = 0;
            return null;
        }

        // Listeners are kept in a set, so registering the same listener twice still yields one
        // callback per load.
        listeners.add(listener);

        if (pendingFetch == null) {
            // Example: a load at time T followed by a call at T+23h is not expired and starts no
            // fetch. A call at T+25h is expired and fetches.
            boolean expired = (System.currentTimeMillis() - lastFetchTime) > CACHE_TTL_MILLIS;

            if (expired) {
                pendingFetch = new ProfileFetcher(account, this);
                pendingFetch.fetchProfile();
            }
        }
        // The caller gets the current profile straight away, which may be old or null. A fresh one
        // arrives later through onProfileLoaded.
        return ProfileHolder.getInstance().getProfile();
    }

    private static final class SingletonHolder {
        /**
         * The nested holder class creates the instance on the first getInstance call.
         */
        private static final ProfileCache INSTANCE = new ProfileCache();
    }

    private ProfileCache() {
    }

    public static ProfileCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void removeListener(ProfileListener listener) {
        listeners.remove(listener);
    }

    /**
     * Ends a fetch that brought no profile, so the next getProfile fetches again.
     */
    synchronized void onFetchFailed() {
        pendingFetch = null;
    }

    @Override
    public void onProfileLoaded(DrawableHolder profile) {
        // pendingFetch is cleared here or in onFetchFailed, so no further fetch starts while one
        // is in flight.
        pendingFetch = null;
        // Only a successful load sets the timestamp, so failures never delay the next attempt.
        lastFetchTime = System.currentTimeMillis();

        for (ProfileListener listener : listeners) {
            listener.onProfileLoaded(profile);
        }
    }
}
