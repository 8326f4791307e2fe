/*
 * Callback that receives a presence state, or null when presence is cleared.
 */
package com.solmetro.launcher.presence;

public interface PresenceListener {
    void onPresenceUpdate(PresenceState state);
}
