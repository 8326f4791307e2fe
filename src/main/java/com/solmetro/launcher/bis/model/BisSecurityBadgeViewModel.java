/*
 * Holds the badge's security status, its X and Y scale and the oval's alpha, and pushes each
 * change to the view bound as its listener. A BisSecurityBadgeView registers itself through
 * setListener when it binds, copies the current values once, and then each setter here forwards
 * the new value straight to it. While no listener is set, the setters only store values, which the
 * next bound view reads.
 */
package com.solmetro.launcher.bis.model;

import androidx.annotation.Keep;
import com.solmetro.launcher.bis.view.BisSecurityBadgeView;
import com.solmetro.launcher.util.LauncherLog;

/**
 * This is a view model for Security Badge.
 * It is responsible for updating security badge data.
 */
public class BisSecurityBadgeViewModel {

    public interface Listener {
    }

    /**
     * Built before the static block runs, so the block's setters find no listener yet and only
     * store the zero scales; ovalAlpha stays at its default of 0.
     */
    public static final BisSecurityBadgeViewModel INSTANCE = new BisSecurityBadgeViewModel();

    // the shared instance starts with the badge hidden
    static {
        INSTANCE.setBadgeScaleX(0F);
        INSTANCE.setBadgeScaleY(0F);
    }

    private SecurityStatus status = SecurityStatus.NONE;

    private float badgeScaleX;

    private float badgeScaleY;

    private float ovalAlpha;

    /**
     * The setters cast this to BisSecurityBadgeView, so a listener of any other type makes them
     * throw ClassCastException.
     */
    private Listener listener;

    public SecurityStatus getStatus() {
        return status;
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    /**
     * Logs the change, stores it and swaps the bound view's badge and oval drawables.
     */
    public void setStatus(SecurityStatus securityStatus) {
        LauncherLog.infoWithTag("BisSecurityBadgeViewModel", "LAUNCHER_LIB LBIS", "setSecurityStatus status:" + securityStatus);
        status = securityStatus;
        if (listener != null) {
            ((BisSecurityBadgeView) listener).setSecurityStatus(securityStatus);
        }
    }


    @Keep
    public float getBadgeScaleX() {
        return badgeScaleX;
    }

    @Keep
    public float getBadgeScaleY() {
        return badgeScaleY;
    }

    @Keep
    public float getOvalAlpha() {
        return ovalAlpha;
    }

    @Keep
    public void setBadgeScaleX(float x) {
        badgeScaleX = x;
        if (listener != null) {
            ((BisSecurityBadgeView) listener).setBadgeScaleX(x);
        }
    }

    @Keep
    public void setBadgeScaleY(float y) {
        badgeScaleY = y;
        if (listener != null) {
            ((BisSecurityBadgeView) listener).setBadgeScaleY(y);
        }
    }

    @Keep
    public void setOvalAlpha(float alpha) {
        ovalAlpha = alpha;
        if (listener != null) {
            ((BisSecurityBadgeView) listener).setOvalAlpha(alpha);
        }
    }

}
