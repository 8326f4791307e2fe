// Stand-in for the secure-container SDK class com.solmetro.gd.listeners.LocationListeners (listener registry; the
// SDK's location UI is not rebuilt, so nothing is registered unless set).
package com.solmetro.gd.listeners;

import com.solmetro.gd.gestures.PrimerUpdateListener;
import com.solmetro.gd.ui.utils.sis.LocationDialogListener;

public class LocationListeners {
    private static LocationDialogListener locationListener;
    private static PrimerUpdateListener primerListener;

    public static LocationDialogListener getLocationListener() { return locationListener; }

    public static PrimerUpdateListener getPrimerListener() { return primerListener; }

    public static void setLocationListener(LocationDialogListener l) { locationListener = l; }

    public static void setPrimerListener(PrimerUpdateListener l) { primerListener = l; }
}
