/*
 * Supplies a touch listener that forwards the right swipes detected by GestureTouchListener to a
 * given SwipeRightListener.
 */
package com.solmetro.gd.gestures;

import android.content.Context;
import android.view.View;

import com.solmetro.gd.ui.utils.sis.SwipeRightListener;
import com.solmetro.gd.ui.utils.sis.TouchListenersProvider;

public class SwipeRightProvider implements TouchListenersProvider {

    @Override
    public View.OnTouchListener getOnTouchListenerForSwipeRight(Context context, SwipeRightListener gesturesListener) {
        return new GestureTouchListener(context) {
            @Override
            public void onSwipeRight() {
                // A null listener is allowed. The swipe is then ignored, although onFling still
                // reports it as handled.
                if (gesturesListener != null){
                    gesturesListener.onSwipeRight();
                }
            }
        };
    }

}
