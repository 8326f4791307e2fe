/*
 * Frame layout that keeps drag events carrying the launcher data MIME type from reaching its
 * children, while every other drag is dispatched as usual.
 */
package com.solmetro.launcher;

import android.content.Context;
import android.view.DragEvent;
import android.widget.FrameLayout;

class DragAwareFrameLayout extends FrameLayout {
    DragAwareFrameLayout(LauncherButtonController launcherButtonController, Context context) {
        super(context);
    }

    @Override
    public boolean dispatchDragEvent(DragEvent event) {
        boolean launcherDrag = false;
        // An event with no clip description counts as a non-launcher drag and is passed on.
        if (event.getClipDescription() != null) {
            launcherDrag = event.getClipDescription().hasMimeType("com.solmetro.launcher/launcher-data");
        }

        // Drags carrying launcher data are not passed on to the children.
        return !launcherDrag && super.dispatchDragEvent(event);
    }
}
