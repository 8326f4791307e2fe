/*
 * Binds the settings row by making its container clickable and passing clicks to the adapter's
 * listener, which calls AnalyticsApi.displaySettings.
 */
package com.solmetro.launcher.securitystatus.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.picsel.tgv.app.smartoffice2gd.R;

public class SettingsViewHolder extends RiskAdapter.RiskViewHolder {
    private final FrameLayout container;
    private final RiskAdapter.RiskItemListener listener;

    public SettingsViewHolder(final View itemView, RiskAdapter.RiskItemListener listener) {
        super(itemView);
        container = itemView.findViewById(R.id.settingsContainer);
        this.listener = listener;
    }

    @Override
    public void bind(final RiskEntry entry) {
        container.setClickable(true);
        // Set anew on each bind so a recycled holder forwards the entry it currently shows.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(entry);
            }
        });
    }
}
