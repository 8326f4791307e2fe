/*
 * Frame layout that, after each standard layout pass, centres the shield tab between the settings
 * button and the new tab.
 */
package com.solmetro.launcher.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.picsel.tgv.app.smartoffice2gd.R;

public class NavigationItemsLayout extends FrameLayout {

    public NavigationItemsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public NavigationItemsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View settingsButton = findViewById(R.id.launchpad_tab_settings);
        View shieldTabIcon = this.findViewById(R.id.launchpad_tab_bis_shield);
        View newTabIcon = this.findViewById(R.id.launchpad_tab_new);
        // Runs after super so the three views have current screen positions; the axis follows
        // portrait or landscape.
        LayoutUtils.alignBetween(shieldTabIcon, settingsButton, newTabIcon);
    }
}
