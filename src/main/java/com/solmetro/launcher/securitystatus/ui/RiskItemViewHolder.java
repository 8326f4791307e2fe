/*
 * Binds a detail row. The container is tinted by rank, and the icon comes from
 * SecurityStatusResources except for LOW. The message and its color are looked up from the row's
 * text and rank. create inflates the detail layout, and RiskViewHolderFactory uses it for every
 * row type it does not list.
 */
package com.solmetro.launcher.securitystatus.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.securitystatus.SecurityStatusResources;
import com.picsel.tgv.app.smartoffice2gd.R;

public class RiskItemViewHolder extends RiskAdapter.RiskViewHolder {

    private final View itemContainer;
    private final ImageView iconView;
    private final TextView messageView;

    @Override
    public void bind(RiskEntry entry) {
        final RiskDetailItem item = (RiskDetailItem) entry;

        int bgColor = R.color.launcher_bis_security_status_item_background_low;
        // UNKNOWN, LOW and any rank without a case, such as NONE, keep the low background set
        // above.
        switch (item.getSeverity()) {
            case UNKNOWN:
            case LOW:
                break;
            case MEDIUM:bgColor =  R.color.launcher_bis_security_status_item_background_medium;
                break;
            case HIGH:bgColor = R.color.launcher_bis_security_status_item_background_high;
                break;
            case CRITICAL:
                bgColor = R.color.launcher_bis_security_status_item_background_critical;
        }
        itemContainer.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(itemView.getContext(), bgColor)));

        // LOW uses its own item icon rather than the shared green status icon.
        iconView.setBackgroundResource(item.getSeverity() == SecurityStatus.LOW? R.drawable.ic_bis_item_low : SecurityStatusResources.getStatusIcon(item.getSeverity()));
        // The detail's text serves as the check id, so it must be a key in the resources table.
        // For example, text "geozone_location" with MEDIUM shows the geozone medium message.
        messageView.setText(SecurityStatusResources.getMessageRes(item.getText(), item.getSeverity()));
        messageView.setTextColor(itemView.getContext().getColor(SecurityStatusResources.getStatusColor(item.getSeverity())));
    }

    private RiskItemViewHolder(View itemView) {
        super(itemView);
        itemContainer =  itemView.findViewById(R.id.itemContainer);
        iconView = itemView.findViewById(R.id.iconIV);
        messageView = itemView.findViewById(R.id.messageTV);
    }

    public static RiskItemViewHolder create(ViewGroup parent) {
        return new RiskItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.bis_risk_item, parent, false));
    }
}
