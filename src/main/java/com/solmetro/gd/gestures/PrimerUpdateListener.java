/*
 * Declares a callback that receives a primer update result as an int error code.
 */
package com.solmetro.gd.gestures;

public interface PrimerUpdateListener {

    void onPrimerUpdated(int errorCode);
}
