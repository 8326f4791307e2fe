/*
 * Works out how wide the launchpad app grid is and how many columns fit in it. The content width
 * depends on orientation and on whether the device is a tablet. It is then divided by the item
 * width plus spacing, rounding up only when the last column is nearly whole.
 */
package com.solmetro.launcher.launchpad.layout;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.solmetro.launcher.util.UiUtils;
import com.picsel.tgv.app.smartoffice2gd.R;

public class GridLayoutUtils {

    // The value between 0 and 1 that determines the minimum
    // ratio of the fraction part to consider it as a new column.
    private static final float MIN_FRACTION_FOR_NEW_COLUMN = 0.9F;

    /**
     * Returns at least 1 even when the content is narrower than one item.
     */
    public static int getColumnCount(Context context) {

        int contentWidth = getContentWidth(context);

        Resources resources = context.getResources();
        int itemWidth = resources.getDimensionPixelSize(R.dimen.launchpad_apps_grid_item_width);
        int spacingHorizontal = resources.getDimensionPixelSize(R.dimen.launchpad_apps_grid_item_horizontal_spacing);

        // For example, a width of 1000 px with 100 px items and 12 px spacing gives 1000 / 112 =
        // 8.93. The fraction 0.93 reaches 0.9, so 9 columns are returned; 8.5 would give 8.
        float columnCount = (float) contentWidth / (float) (itemWidth + spacingHorizontal);

        int integerPart = (int) columnCount;
        float fractionPart = columnCount % 1.0f;
        if (fractionPart >= MIN_FRACTION_FOR_NEW_COLUMN) {
            integerPart++;
        }

        // The floor of 1 keeps the grid usable when the width is small or negative.
        return Math.max(integerPart, 1);
    }

    /**
     * Tablets in either orientation lose the margins and the right pane, and phones in portrait
     * use the full screen width. Phones in landscape lose the profile pane and an
     * action-bar-height strip.
     */
    public static int getContentWidth(Context context) {

        int width;

        if (UiUtils.isPortrait(context)) {
            if (UiUtils.isTablet(context)) {
                width = getWidthExcludingPane(context);
            } else {
                width = getScreenWidth(context);
            }
        } else {
            if (UiUtils.isTablet(context)) {
                width = getWidthExcludingPane(context);
            }
            else {
                Resources resources = context.getResources();
                int paneWidth = resources.getDimensionPixelSize(R.dimen.launchpad_profile_layout_width);
                // The action bar height dimension is used here as the width of the inline search
                // area.
                int inlineSearchWidth = resources.getDimensionPixelSize(R.dimen.launchpad_action_bar_layout_height);
                width = getScreenWidth(context) - paneWidth - inlineSearchWidth;
            }
        }

        return width;
    }

    private static int getScreenWidth(Context context) {
        // This is the width of the whole default display in pixels, not the width of this window.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

      return metrics.widthPixels;
    }

    private static int getWidthExcludingPane(Context context) {

        Resources resources = context.getResources();
        int marginStart = resources.getDimensionPixelSize(R.dimen.launchpad_content_margin_start);
        int marginEnd = resources.getDimensionPixelSize(R.dimen.launchpad_content_margin_end);
        int divider = resources.getDimensionPixelSize(R.dimen.launchpad_divider_size);

        int paneWidth = resources.getDimensionPixelSize(R.dimen.launchpad_right_pane_width);
        // The space taken at the end is the end margin plus the divider plus the pane itself.
        int paneSpaceWidth = marginEnd + divider + paneWidth;

        return getScreenWidth(context) - marginStart - paneSpaceWidth;
    }
}
