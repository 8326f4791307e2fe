/*
 * Holds the button's alpha and security status and pushes each change to the attached host, which
 * is cast to LauncherButtonView. Only one host is kept, and attaching another replaces it.
 */
package com.solmetro.launcher.button;

import com.solmetro.launcher.bis.model.SecurityStatus;

public class LauncherButtonViewModel {
    /**
     * Starts at 0.5, the DEFAULT level, so a fresh button counts as DEFAULT.
     */
    private float alpha = 0.5f;
    private ButtonHost host;
    private SecurityStatus securityStatus = SecurityStatus.NONE;

    interface ButtonHost {
    }

    // accessed by reflection through the "buttonAlpha" animator property
    @androidx.annotation.Keep
    public void setButtonAlpha(float alpha) {
        this.alpha = alpha;
        if (this.host != null) {
            ((LauncherButtonView) this.host).setAlpha(alpha);
        }
    }

    public SecurityStatus getSecurityStatus() {
        return this.securityStatus;
    }

    public void setSecurityStatus(SecurityStatus securityStatus) {
        this.securityStatus = securityStatus;
        if (this.host != null) {
            ((LauncherButtonView) this.host).onSecurityStatusChanged(securityStatus);
        }
    }

    public void attachHost(ButtonHost host) {
        this.host = host;
    }

    /**
     * Pairs with setButtonAlpha for the animator's reflective lookup, and supplies the animation's
     * start value.
     */
    @androidx.annotation.Keep
    public float getButtonAlpha() {
        return this.alpha;
    }
}
