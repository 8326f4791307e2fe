/*
 * Creates CoordinatorLayout containers and matching CoordinatorLayout.LayoutParams for the given
 * width and height. The null attribute set means the container is built without XML attributes.
 */
package com.solmetro.launcher.layout;

import android.content.Context;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Factory to create {@link CoordinatorLayout}.
 */
public class CoordinatorLayoutFactory implements ViewGroupFactory {
    @Override
    public ViewGroup createContainer(Context context) {
        return new CoordinatorLayout(context, null);
    }

    @Override
    public ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        return new CoordinatorLayout.LayoutParams(width, height);
    }
}
