/*
 * Vertical pane layout that, during measurement, lets the quick action container either stretch or
 * wrap its content. It compares the height the quick actions need, taken from the counter and size
 * resources, with the free space between the profile and launchpad containers. Without a counter,
 * the layout parameters are left unchanged.
 */
package com.solmetro.launcher.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.picsel.tgv.app.smartoffice2gd.R;

public class RightPaneLayout extends LinearLayout {
    /**
     * Set through setCounter; while it is null, onMeasure skips the quick action sizing.
     */
    private QuickActionCounter counter;

    public interface QuickActionCounter {
        int getQuickActionCount();
    }

    public RightPaneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
    }

    public RightPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setCounter(QuickActionCounter counter) {
        this.counter = counter;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (counter == null) {
            return;
        }
        ViewGroup quickActionContainer = findViewById(R.id.quick_action_container);
        View profileContainer = this.findViewById(R.id.profile_container);
        View launchpadContainer = this.findViewById(R.id.launchpad_container);

        int actionsCount = counter.getQuickActionCount(); //number of quick actions to show
        final Resources resources = getResources();
        int quickActionSize = resources.getDimensionPixelSize(R.dimen.launchpad_right_quick_action_size);
        int quickActionPadding = resources.getDimensionPixelSize(R.dimen.launchpad_right_quick_action_padding);
        // E.g. size 48, padding 8 and count 4 give (8 + 48) * 4 = 224 px.
        int quickActionsHeight = (quickActionPadding + quickActionSize) * actionsCount;

        // Read from global visible rects, so it reflects the previous layout pass; the options
        // area size is subtracted from the space.
        int gap = LayoutUtils.getGapBetween(profileContainer, launchpadContainer, false) -
                getResources().getDimensionPixelSize(R.dimen.launchpad_right_pane_options_size);
        LayoutParams params = (LayoutParams) quickActionContainer.getLayoutParams();

        // E.g. with 240 px free, 224 wraps, while 5 actions (280) fill the remaining height
        // through weight 1.
        if (quickActionsHeight >= gap) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.weight = 1.0f;

        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.weight = 0.0f;
        }

        quickActionContainer.setLayoutParams(params);
    }
}
