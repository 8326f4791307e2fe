// Stand-in for the secure-container SDK interface com.solmetro.gd.ui.utils.sis.TouchListenersProvider.
package com.solmetro.gd.ui.utils.sis;

import android.content.Context;
import android.view.View;

public interface TouchListenersProvider {
    View.OnTouchListener getOnTouchListenerForSwipeRight(Context context, SwipeRightListener listener);
}
