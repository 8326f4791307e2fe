/*
 * Binds a group header row. The group id chooses the icon and title, and the group's rank tints
 * the icon and colors the description. An arrow shows the expanded state, and a status icon
 * appears for ranks other than NONE and LOW. A click flips the header's expanded flag and then
 * forwards the header to the adapter's listener, which toggles the group's details in
 * RiskListManager and rebinds this row.
 */
package com.solmetro.launcher.securitystatus.ui;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.securitystatus.SecurityStatusResources;
import com.picsel.tgv.app.smartoffice2gd.R;

public class RiskHeaderViewHolder extends RiskAdapter.RiskViewHolder {
    private final TextView titleView;
    private final TextView descView;
    private final ImageView iconView;
    private final View headerView;
    private final ImageView arrowView;
    private final ImageView statusView;
    private RiskAdapter.RiskItemListener listener;

    @Override
    public void bind(final RiskEntry entry) {
        final RiskHeaderItem header = (RiskHeaderItem) entry;
        // Group id 0 selects the geolocation artwork; any other id selects the identity one,
        // matching the title choice below.
        iconView.setBackgroundResource(header.getGroupId() != 0 ? R.drawable.bis_security_risk_identity : R.drawable.bis_security_risk_geolocation);
        iconView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), SecurityStatusResources.getStatusColor(header.getSeverity()))));

        headerView.setClickable(true);
        arrowView.setBackgroundResource(header.isExpanded() ? R.drawable.ic_bis_arrow_down : R.drawable.ic_bis_arrow_up);
        // Every rank except NONE and LOW shows a status icon; those two clear it by setting
        // resource id 0.
        if (header.getSeverity() != SecurityStatus.NONE && header.getSeverity()!= SecurityStatus.LOW) {
            statusView.setBackgroundResource(SecurityStatusResources.getStatusIcon(header.getSeverity()));
        } else {
            statusView.setBackgroundResource(0);
        }
        titleView.setText(header.getGroupId() != 0 ? R.string.bis_security_risk_identity : R.string.bis_security_risk_geolocation);
        // A null title hides the description line entirely instead of showing empty text.
        if (header.getTitle() != null) {
            descView.setText(header.getTitle());
            descView.setTextColor(itemView.getContext().getColor(SecurityStatusResources.getStatusColor(header.getSeverity())));
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before the listener runs, so the rebind triggered by the
                // adapter's notifyItemChanged draws the new arrow.
                header.setExpanded(!header.isExpanded());
                listener.onItemAction(entry);
            }
        });
    }

    public RiskHeaderViewHolder(View itemView, RiskAdapter.RiskItemListener listener) {
        super(itemView);
        this.listener = listener;
        titleView = itemView.findViewById(R.id.titleTV);
        descView = itemView.findViewById(R.id.descTV);
        iconView = itemView.findViewById(R.id.iconIV);
        headerView = itemView.findViewById(R.id.headerContainer);
        arrowView = itemView.findViewById(R.id.arrowIV);
        statusView = itemView.findViewById(R.id.securityStatusIV);
    }
}
