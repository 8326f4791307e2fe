/*
 * Creates drag-aware RelativeLayout containers that forward unhandled drag-location and drop
 * events to their drag listener, paired with RelativeLayout.LayoutParams.
 */
package com.solmetro.launcher.layout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Factory to create {@link android.widget.RelativeLayout}.
 */
public class RelativeLayoutFactory implements ViewGroupFactory {
    @Override
    public ViewGroup createContainer(Context context) {
        return new DragEventLayout(context);
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }
}
