/*
 * Container that holds the security badge view, found once inflation finishes, and lets an
 * activity look the container up by id.
 */
package com.solmetro.launcher.bis.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.picsel.tgv.app.smartoffice2gd.R;

public class BisShieldView extends FrameLayout {
    private BisSecurityBadgeView badgeView;


    public BisShieldView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BisShieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static BisShieldView find(final Activity activity) {
        // findViewById returns null when the activity's layout has no view with this id.
        return activity.findViewById(R.id.shieldViewContainer);
    }

    public BisSecurityBadgeView getBadgeView() {
        // Null until onFinishInflate has run.
        return badgeView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        badgeView = findViewById(R.id.bisBadgeContainer);
    }



}
