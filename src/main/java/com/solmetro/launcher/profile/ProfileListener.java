/*
 * Callback through which a loaded profile is delivered to ProfileCache and its subscribers.
 */
package com.solmetro.launcher.profile;

public interface ProfileListener {
    void onProfileLoaded(DrawableHolder holder);
}
