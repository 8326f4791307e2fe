/*
 * Relays location-settings and location-permission results, and primer result codes, from the sis
 * UI helpers to the listeners currently held by LocationListeners; each event is dropped when no
 * listener is registered, so nothing is queued for later delivery.
 */
package com.solmetro.gd.sisbridge;

import com.solmetro.gd.listeners.LocationListeners;
import com.solmetro.gd.ui.utils.sis.LocationDialogListener;
import com.solmetro.gd.ui.utils.sis.UXActionListener;

public class LocationEventForwarder implements UXActionListener, LocationDialogListener {

    @Override
    public void onLocationSettingsUpdated(boolean isSuccessful) {
        if(LocationListeners.getLocationListener() != null) {
            LocationListeners.getLocationListener().onLocationSettingsUpdated(isSuccessful);
        }
    }

    @Override
    public void onLocationPermissionUpdated(boolean isSuccessful) {
        if(LocationListeners.getLocationListener() != null) {
            LocationListeners.getLocationListener().onLocationPermissionUpdated(isSuccessful);
        }
    }

    @Override
    public void onPrimerUpdated(int resultCode) {
        // Primer results use their own listener slot, separate from the location listener above.
        if(LocationListeners.getPrimerListener() != null) {
            LocationListeners.getPrimerListener().onPrimerUpdated(resultCode);
        }
    }

}
