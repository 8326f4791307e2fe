/*
 * Feeds the security risk rows to a RecyclerView. The adapter delegates counting, positions and
 * expand/collapse filtering to a RiskListManager it owns. It creates holders through
 * RiskViewHolderFactory by row type and gives every holder one shared click listener. On a click,
 * a header toggles its group, a report row opens its text as a URL, and a settings row opens the
 * analytics settings.
 */
package com.solmetro.launcher.securitystatus.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garrobex.analytics.analyticsengine.AnalyticsApi;
import com.solmetro.launcher.bis.security_screen.view.SecurityStatusActivity;
import com.solmetro.launcher.securitystatus.SecurityItemList;
import com.solmetro.launcher.securitystatus.SecurityStatusHost;
import com.solmetro.launcher.util.ServiceLauncher;

import java.util.Collections;

public class RiskAdapter extends RecyclerView.Adapter implements RiskListManager.RiskListHost {
    private final SecurityStatusHost host;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RiskViewHolderFactory.create(parent, viewType, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ((RiskViewHolder) holder).bind(items.getItem(pos));
    }

    public abstract static class RiskViewHolder extends RecyclerView.ViewHolder {

        public RiskViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(RiskEntry item);

    }

    /**
     * Built with this adapter as host; the manager casts the host back to RecyclerView.Adapter to
     * post change notifications.
     */
    private RiskListManager items = new RiskListManager(this);

    private final RiskItemListener listener = new RiskItemListener() {
        @Override
        public void onItemAction(RiskEntry entry) {
            if (entry.getType() == RiskEntry.HEADER) {
                RiskHeaderItem riskHeaderItem = (RiskHeaderItem) entry;
                items.toggleGroup(riskHeaderItem);
            } else if(entry.getType() == RiskEntry.REPORT) {
                // Requires the host passed to the constructor to be a SecurityStatusActivity, or
                // the cast fails.
                ServiceLauncher.openUrl(((ReportItem) entry).getMessage(), (SecurityStatusActivity) host);
            } else if(entry.getType() == RiskEntry.SETTINGS) {
                AnalyticsApi.displaySettings();
            }
        }
    };

    public RiskAdapter(SecurityStatusHost host) {
        this.host = host;
    }

    public void setReport(SecurityItemList report) {
        // A null report clears the list instead of leaving the old rows in place.
        items.setItems(report != null ? report.getItems() : Collections.<RiskEntry>emptyList());
    }

    @Override
    public int getItemCount() {
        return items.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return items.getItem(position).getType();
    }

    public interface RiskItemListener {
        void onItemAction(RiskEntry item);
    }
}
