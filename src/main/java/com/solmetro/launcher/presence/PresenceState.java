/*
 * Mutable presence snapshot that PresenceManager merges contact messages into. updateFrom stores
 * the message id as statusText and maps availability ranges to an icon resource id. It returns
 * true if the message carried any presence field. toString prints statusText through
 * LauncherLog.describe.
 */
package com.solmetro.launcher.presence;

import android.text.TextUtils;

import com.solmetro.launcher.model.Contact;
import com.solmetro.launcher.util.LauncherLog;

public class PresenceState {

    private String statusText;
    /**
     * Set once any update reports a change and never reset.
     */
    private boolean hasDetails = false;
    /**
     * Stays 0 until a message with availability or secondary presence arrives.
     */
    private int iconResId;

    PresenceState() {
    }

    public int getIconResId() {
        return iconResId;
    }

    /**
     * Updates in place. Returns true if the message has an id, SIP address, availability,
     * secondary presence, message or out-of-office field.
     */
    public boolean updateFrom(Contact message) {
        boolean changed = false;
        if (message.hasId()) {
            this.statusText=message.getId();
            changed = true;
        }
        if (message.hasSipAddress())
            changed = true;
        if (message.hasAvailability() || message.hasSecondaryPresence()) {
            int availability = message.getAvailability();
            // This local shadows the field, so the secondary text never replaces the id stored
            // above.
            String statusText = message.getSecondaryPresence();
            hasDetails = true;
            changed = true;
            // drawable resource ids by availability range
            if (availability>=3000 && availability<=4499) {
                iconResId = 2131165458;
            } else if (availability>=4500 && availability<=5999) {
                iconResId = 2131165459;
            } else if (availability>=6000 && availability<=7499) {
                iconResId = 2131165455;
            } else if (availability>=7500 && availability<=8999) {
                iconResId = 2131165456;
            } else if (availability>=9000 && availability<=11999) {
                iconResId = 2131165457;
            } else if (availability>=12000 && availability<=14999) {
                iconResId = 2131165454;
            } else if (availability>=15000 && availability<=17999) {
                iconResId = 2131165454;
            } else {
                iconResId = 2131165453;
            }
            if (!TextUtils.isEmpty(statusText)) {
                if ("off-work".equalsIgnoreCase(statusText)){
                } else if ("in-a-meeting".equalsIgnoreCase(statusText)) {
                    changed=true;
                } else if ("on-the-phone".equalsIgnoreCase(statusText)) {
                    changed=true;
                } else if ("in-a-conference".equalsIgnoreCase(statusText)) {
                    changed=true;
                } else if ("out-of-office".equalsIgnoreCase(statusText)) {

                } else if ("in-presentation".equalsIgnoreCase(statusText)) {
                    changed=true;
                } else if ("urgent-interruptions-only".equalsIgnoreCase(statusText)) {
                    changed=true;
                }
            }
        }
        if (message.hasMessage()) 
            changed=true;
        if (message.hasOutOfOffice()) 
            changed=true;
        // Once true, hasDetails stays true across later updates.
        hasDetails=hasDetails || changed;
        return changed;
    }

    @Override
    public String toString() {
        return LauncherLog.describe(statusText);
    }

}
