/*
 * Shows the report date as an abbreviated span relative to the current time.
 */
package com.solmetro.launcher.securitystatus.ui;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import com.picsel.tgv.app.smartoffice2gd.R;

class UpdateTimeViewHolder extends RiskAdapter.RiskViewHolder {
    private final TextView timeView;

    public UpdateTimeViewHolder(View itemView) {
        super(itemView);
        timeView = itemView.findViewById(R.id.updateTimeTV);
    }

    @Override
    public void bind(RiskEntry entry) {
        UpdateTimeItem item = (UpdateTimeItem) entry;
        // A minimum resolution of 0 allows spans as small as seconds; the item's date must be
        // non-null.
        timeView.setText(DateUtils.getRelativeTimeSpanString(
                item.getDate().getTime(), System.currentTimeMillis(),0,
                DateUtils.FORMAT_ABBREV_ALL).toString());
    }
}
