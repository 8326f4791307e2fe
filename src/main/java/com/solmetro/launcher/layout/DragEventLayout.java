package com.solmetro.launcher.layout;

import android.content.Context;
import android.view.DragEvent;

/**
* Layout which passes drag location and drop events to its own
* {@link android.view.View.OnDragListener} when they were not handled
* by the default dispatch.
*/
final class DragEventLayout extends DragListeningLayout {
    /**
    * Creates new layout container.
    * 
    * @param context
    *            initialized android {@link Context}
    */
    DragEventLayout(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        // Children get the first chance to handle the event. The layout's own listener is asked
        // only when the normal dispatch returns false.
        boolean result = super.dispatchDragEvent(event);
        if (!result) {
            // Each call checks the event's action, so at most one of these two calls can match.
            result = handleDragAction(event, DragEvent.ACTION_DRAG_LOCATION);
        }
        if (!result) {
            result = handleDragAction(event, DragEvent.ACTION_DROP);
        }
        return result;
    }
}
