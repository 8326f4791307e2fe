// Stand-in for the secure-container SDK interface com.solmetro.gd.ui.utils.sis.SwipeRightListener.
package com.solmetro.gd.ui.utils.sis;

public interface SwipeRightListener {
    void onSwipeRight();
}
