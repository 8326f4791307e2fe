/*
 * Binds the report row by making its container clickable and forwarding each click to the
 * adapter's listener, which opens the row's message as a URL.
 */
package com.solmetro.launcher.securitystatus.ui;

import android.view.View;
import android.widget.FrameLayout;

import com.picsel.tgv.app.smartoffice2gd.R;

class ReportViewHolder extends RiskAdapter.RiskViewHolder {

    private final FrameLayout container;
    private final RiskAdapter.RiskItemListener listener;

    public ReportViewHolder(View itemView, RiskAdapter.RiskItemListener listener) {
        super(itemView);
        container = itemView.findViewById(R.id.viewReportContainer);
        this.listener = listener;
    }

    @Override
    public void bind(final RiskEntry entry) {
        final ReportItem item = (ReportItem) entry;
        container.setClickable(true);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the entry itself so the listener can dispatch on getType.
                listener.onItemAction(entry);
            }
        });
    }
}
