/*
 * Lets callers create a container and layout params of a matching type without knowing the layout
 * class.
 */
package com.solmetro.launcher.layout;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Container Factory.
 */

public interface ViewGroupFactory {
    ViewGroup createContainer(Context context);
    ViewGroup.LayoutParams createLayoutParams(int width, int height);
}
