/*
 * Shows the security badge: a badge image whose scale and drawable and an oval image whose alpha
 * and drawable follow a BisSecurityBadgeViewModel. bindViewModel detaches the old model, registers
 * this view with the new one and copies its current values; after that the model calls the setters
 * here directly. Badge scale changes and layout passes notify an optional Redrawer. The child
 * images are found in onFinishInflate, so binding and the setters need inflation finished first.
 */
package com.solmetro.launcher.bis.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solmetro.launcher.bis.model.BisSecurityBadgeViewModel;
import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.util.LauncherLog;
import com.picsel.tgv.app.smartoffice2gd.R;

public class BisSecurityBadgeView extends FrameLayout implements BisSecurityBadgeViewModel.Listener {

    private BisSecurityBadgeViewModel viewModel;

    private ImageView badgeImage;

    private ImageView ovalImage;

    /**
     * Called after each badge scale change and each layout pass; oval alpha and status changes do
     * not call it.
     */
    public static interface Redrawer {
        public void redraw();
    }

    private Redrawer callback;


    // drawable resource ids of the badge icons; NONE has no icon
    private static Drawable getSecurityIcon(Context context, SecurityStatus status) {
        LauncherLog.infoWithTag("BisSecurityBadgeView", "LAUNCHER_LIB LBIS","getSecurityIconId , status:" + status);
        // Stays 0 for NONE, so null is returned and the image is cleared. A null status makes the
        // switch throw NullPointerException.
        int icon = 0;
        switch (status) {
            case LOW:
                icon = R.drawable.bis_badge_low;
                break;

            case HIGH:
                icon = R.drawable.bis_badge_high;
                break;
            case CRITICAL:
                icon = R.drawable.bis_badge_critical;
                break;
            case UNKNOWN:
                icon = R.drawable.bis_badge_unknown;
                break;
            case MEDIUM:
                icon = R.drawable.bis_badge_medium;
                break;

        }
        if(icon == 0) return null;
        return context.getDrawable(icon);
    }

    // drawable resource ids of the oval backgrounds; NONE has no oval
    private static Drawable getSecurityOvalIcon(Context context, SecurityStatus status) {
        LauncherLog.infoWithTag("BisSecurityBadgeView", "LAUNCHER_LIB LBIS","getSecurityOvalIconId , status:" + status);
        // Same rule as the badge icon: NONE leaves 0 and the oval is cleared.
        int icon = 0;

        switch (status) {
            case LOW:
                icon = R.drawable.bis_oval_low;
                break;

            case HIGH:
                icon = R.drawable.bis_oval_high;
                break;
            case CRITICAL:
                icon = R.drawable.bis_oval_critical;
                break;
            case UNKNOWN:
                icon = R.drawable.bis_oval_unknown;
                break;
            case MEDIUM:
                icon = R.drawable.bis_oval_medium;
                break;

        }
        if(icon == 0) return null;
        return context.getDrawable(icon);
    }


    /**
     * Passing null unbinds the current model and leaves the images as they are.
     */
    public void bindViewModel(BisSecurityBadgeViewModel viewModel) {

        // Detaching first stops the old model from pushing values into this view.
        if(this.viewModel != null) {
            this.viewModel.setListener(null);
        }
        this.viewModel = viewModel;
        if(this.viewModel != null) {
            this.viewModel.setListener(this);
            // Copies the model's state once, since later updates arrive only through the setters;
            // this path does not notify the Redrawer.
            badgeImage.setScaleX(this.viewModel.getBadgeScaleX());
            badgeImage.setScaleY(this.viewModel.getBadgeScaleY());
            badgeImage.setImageDrawable(
                    getSecurityIcon(getContext(), this.viewModel.getStatus())
            );

            ovalImage.setImageDrawable(
                    getSecurityOvalIcon(getContext(), this.viewModel.getStatus())
            );
            ovalImage.setAlpha(this.viewModel.getOvalAlpha());
        }
    }

    public BisSecurityBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BisSecurityBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void notifyCallback() {
        if (callback != null) {
            callback.redraw();
        }
    }

    public void setBadgeScaleX(final float x) {
        badgeImage.setScaleX(x);
        notifyCallback();
    }

    public void setSecurityStatus(final SecurityStatus status) {
        badgeImage.setImageDrawable(getSecurityIcon(getContext(),status));

        ovalImage.setImageDrawable(
                getSecurityOvalIcon(getContext(), status));
    }

    /**
     * Visible only when both scales are above zero; the shared view model starts at 0 and 0, so
     * the badge reads as hidden until it is scaled up.
     */
    public boolean isBadgeVisible() {
        return badgeImage.getScaleX() > 0F && badgeImage.getScaleY() > 0F;
    }

    public void setBadgeScaleY(final float y) {
        badgeImage.setScaleY(y);
        notifyCallback();
    }

    public void setOvalAlpha(final float alpha) {
        ovalImage.setAlpha(alpha);
    }

    public BisSecurityBadgeViewModel getViewModel() {
        return viewModel;
    }

    public void setCallback(Redrawer callback) {
        this.callback = callback;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        badgeImage = findViewById(R.id.bisBadgeIV);
        ovalImage = findViewById(R.id.bisOvalIV);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout can move the badge, so the Redrawer is told after each pass.
        notifyCallback();
    }
}
