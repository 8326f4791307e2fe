/*
 * Picks the holder and layout for a row type. Header, report and settings holders receive the
 * shared click listener, while the update-time holder sets no click handler and gets none.
 */
package com.solmetro.launcher.securitystatus.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.picsel.tgv.app.smartoffice2gd.R;

public class RiskViewHolderFactory {
    public static RiskAdapter.RiskViewHolder create(ViewGroup parent, int viewType, RiskAdapter.RiskItemListener listener) {
        // viewType comes from RiskAdapter.getItemViewType, which is the row's getType value.
        switch (viewType) {
            case RiskEntry.HEADER:
                return new RiskHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                                R.layout.bis_risk_header, parent, false), listener
                );
            case RiskEntry.TIMESTAMP:
                return new UpdateTimeViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.bis_update_time_item, parent, false)
                );
            case RiskEntry.REPORT:
                return new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.bis_report_item, parent, false), listener
                );
            case RiskEntry.SETTINGS:{
                return new SettingsViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.bis_settings_item, parent, false), listener
                );
            }
            // DETAIL and any unlisted type fall here, and the detail holder casts every bound
            // entry to RiskDetailItem.
            default:
                return RiskItemViewHolder.create(parent);
        }
    }
}
