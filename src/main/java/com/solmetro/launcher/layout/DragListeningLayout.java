package com.solmetro.launcher.layout;

import android.content.Context;
import android.view.DragEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Relative layout which will notify drag listeners for drag actions.
 */
class DragListeningLayout extends RelativeLayout {
    /**
     * A copy of the listener passed to setOnDragListener, read by handleDragAction.
     */
    private View.OnDragListener dragListener;

    /**
     * Creates new instance of relative layout.
     * 
     * @param context
     *            initialized system context.
     */
    public DragListeningLayout(Context context) {
        super(context);
    }

    /**
     * Checks if event matches and notifies drag listener for this action.
     * 
     * @param event
     *            drag event that was dispatched.
     * @param action
     *            action to handle.
     * @return true if the event has the given action and the drag listener
     *         handled it, false otherwise.
     */
    protected boolean handleDragAction(DragEvent event, int action) {
        boolean result = false;
        int eventAction = event.getAction();
        if (eventAction == action) {
            // Read once into a local so the null check and the call use the same reference.
            View.OnDragListener listener = dragListener;
            // The view argument is null, so listeners must not rely on it. With no listener set,
            // the event counts as unhandled.
            result = listener != null && listener.onDrag(null, event);
        }
        return result;
    }

    @Override
    public void setOnDragListener(View.OnDragListener listener) {
        // The super call keeps the normal View delivery to this listener as well.
        super.setOnDragListener(listener);
        this.dragListener = listener;
    }
}
