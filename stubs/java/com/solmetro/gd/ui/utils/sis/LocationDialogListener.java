// Stand-in for the secure-container SDK interface com.solmetro.gd.ui.utils.sis.LocationDialogListener.
package com.solmetro.gd.ui.utils.sis;

public interface LocationDialogListener {
    void onLocationSettingsUpdated(boolean successful);
    void onLocationPermissionUpdated(boolean successful);
}
