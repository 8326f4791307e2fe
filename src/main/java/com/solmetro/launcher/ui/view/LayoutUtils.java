/*
 * Positions views from their on-screen rectangles. getGapBetween measures the empty space between
 * two views along one axis, and alignBetween uses it to set a frame margin that centres a third
 * view in that space. Both read global visible rects, so the views must already be laid out.
 */
package com.solmetro.launcher.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.solmetro.launcher.util.UiUtils;

public class LayoutUtils {

    public static int getGapBetween(View before, View after, boolean isHorizontal) {
        Rect firstRect = getVisibleRect(before);
        Rect secondRect = getVisibleRect(after);
        int beforePoint;
        int afterPoint;
        if (isHorizontal) {
            afterPoint = secondRect.left;
            beforePoint = firstRect.right;
        } else {
            afterPoint = secondRect.top;
            beforePoint = firstRect.bottom;
        }

        // Negative when the views overlap; e.g. before.right 100 and after.left 300 give 200.
        return afterPoint - beforePoint;
    }


     public static void alignBetween(View viewToAlign, View before, View after) {
        boolean isHorizontal = UiUtils.isPortrait(viewToAlign.getContext());
        int gap = getGapBetween(before, after, isHorizontal);
        Rect frameRect = getVisibleRect(before);
        int viewSize;
        if (isHorizontal) {
            viewSize = viewToAlign.getMeasuredWidth() / 2;
        } else {
            viewSize = viewToAlign.getMeasuredHeight() / 2;
        }

        // E.g. gap 200 and width 40 give 100 - 20 = 80, so a left margin of 80 + 100 places the
        // view at 180 to 220, centred on 200.
        gap = (gap / 2) - viewSize;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewToAlign.getLayoutParams();
        if (isHorizontal) {
            params.setMargins(gap + frameRect.right, 0, 0, 0);

        } else {
            Context context = viewToAlign.getContext();
            // Global rects are screen coordinates, so the status bar height is subtracted from the
            // top margin; it counts as zero if the system dimen is not found.
            int resourceId = context.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            int statusBarHeight = 0;
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }

            params.setMargins(0, gap - statusBarHeight + frameRect.bottom, 0, 0);
        }

        viewToAlign.setLayoutParams(params);
     }

    private static Rect getVisibleRect(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }
}
