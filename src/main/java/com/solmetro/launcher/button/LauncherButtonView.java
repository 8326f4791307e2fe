/*
 * Container view holding the launcher button and its security badge, found in each activity by id.
 * It forwards click and touch listeners and image setters to the inner button. It also keeps the
 * button's accessibility description in step with the security status and the badge's visibility.
 * Once bound, the view model pushes alpha and status changes into it.
 */
package com.solmetro.launcher.button;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.bis.view.BisSecurityBadgeView;
import com.picsel.tgv.app.smartoffice2gd.R;

public class LauncherButtonView extends FrameLayout implements LauncherButtonViewModel.ButtonHost {
    private BisSecurityBadgeView badgeView;
    private ImageButton button;
    private LauncherButtonViewModel viewModel;

    /**
     * Copies the current alpha and description at once, so a view bound partway through shows the
     * state reached in earlier activities.
     */
    public void bindViewModel(LauncherButtonViewModel viewModel) {
        this.viewModel = viewModel;
        viewModel.attachHost(this);
        if (this.viewModel != null) {
            setAlpha(this.viewModel.getButtonAlpha());
            updateDescription(this.viewModel.getSecurityStatus());
        }
    }

    public LauncherButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LauncherButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns null when the activity has no view with this id, which the controller treats as
     * having no button.
     */
    public static LauncherButtonView fromActivity(Activity activity) {
        return activity.findViewById(R.id.launchpadButtonContainer);
    }

    public static LauncherButtonView newInstance(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent only supplies layout parameters and the
        // caller must add the view itself.
        return (LauncherButtonView) LayoutInflater.from(context).inflate(R.layout.launchpad_button, parent, false);
    }

    private void updateDescription(SecurityStatus securityStatus) {
        // The status is named only when it is not NONE and the badge is visible; otherwise the
        // plain description is used.
        if (securityStatus == SecurityStatus.NONE || !this.badgeView.isBadgeVisible()) {
            this.button.setContentDescription(getContext().getString(R.string.accessibility_launchpad_button));
            return;
        }
        this.button.setContentDescription(getContext().getString(R.string.accessibility_launchpad_button_with_security_status, securityStatus.getValue()));
    }

    public void onSecurityStatusChanged(SecurityStatus status) {
        updateDescription(status);
    }

    public BisSecurityBadgeView getBadgeView() {
        return this.badgeView;
    }

    public void setButtonDrawable(Drawable drawable) {
        this.button.setImageDrawable(drawable);
    }

    public void setButtonStateDrawable(StateListDrawable drawable) {
        this.button.setImageDrawable(drawable);
    }

    public void setButtonResource(int resId) {
        this.button.setImageResource(resId);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up here because they exist only once inflation finishes; setters
        // and listeners used before this point find null fields.
        this.badgeView = findViewById(R.id.bisBadgeContainer);
        this.button = findViewById(R.id.launchpadButton);
        this.badgeView.setCallback(new BisSecurityBadgeView.Redrawer() {
            @Override
            public void redraw() {
                // A badge redraw can change whether the badge is visible, so the description is
                // recomputed. This is skipped until a view model is bound.
                if (LauncherButtonView.this.viewModel != null) {
                    LauncherButtonView.this.updateDescription(LauncherButtonView.this.viewModel.getSecurityStatus());
                }
            }
        });
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.button.setOnClickListener(listener);
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void setOnTouchListener(View.OnTouchListener listener) {
        this.button.setOnTouchListener(listener);
    }
}
