// Stand-in for the secure-container SDK interface com.solmetro.gd.ui.utils.sis.UXActionListener.
package com.solmetro.gd.ui.utils.sis;

public interface UXActionListener {
    void onPrimerUpdated(int resultCode);
}
