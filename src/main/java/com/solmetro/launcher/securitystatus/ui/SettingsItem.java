/*
 * Row with no data; clicking it opens the analytics settings.
 */
package com.solmetro.launcher.securitystatus.ui;

public class SettingsItem implements RiskEntry {

    public SettingsItem() {
    }

    @Override
    public int getType() {
        return RiskEntry.SETTINGS;
    }

}
