/*
 * Keeps the full row list and a filtered visible list for RiskAdapter. applyFilter rebuilds the
 * visible list without detail rows whose group id is not in expandedIds, so groups start
 * collapsed. toggleGroup and setItems refilter and then notify the host, which must be a
 * RecyclerView.Adapter.
 */
package com.solmetro.launcher.securitystatus.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class RiskListManager {
    private List<RiskEntry> items = Collections.emptyList();
    private List<RiskEntry> visibleItems = new LinkedList<>();
    /**
     * Not cleared by setItems, so a group stays expanded across reports that reuse its id.
     */
    private final List<Integer> expandedIds = new LinkedList<>();

    interface RiskListHost {
    }

    private final RiskListHost host;

    RiskListManager(RiskListHost host) {
        this.host = host;
    }

    private void applyFilter() {
        visibleItems.clear();
        for (RiskEntry item : items) {
            if (item.getType() == RiskEntry.DETAIL &&
               !expandedIds.contains(((RiskDetailItem)item).getGroupId())) {
                continue;
            }
            visibleItems.add(item);
        }
    }
    public int getCount() {
        return visibleItems.size();
    }

    public RiskEntry getItem(int position) {
        return visibleItems.get(position);
    }

    void toggleGroup(RiskHeaderItem item) {

        // Taken before refiltering, since the header keeps its position. A header at 2 with 3
        // details inserts or removes rows 3 to 5.
        int position = visibleItems.indexOf(item);
        // Boxed so that remove takes the value rather than an index.
        Integer groupId = item.getGroupId();
        if (expandedIds.contains(groupId)) {
            expandedIds.remove(groupId);
            applyFilter();
            ((RecyclerView.Adapter) host).notifyItemRangeRemoved(position + 1, item.getItemCount());
        } else {
            expandedIds.add(groupId);
            applyFilter();
            ((RecyclerView.Adapter) host).notifyItemRangeInserted(position + 1, item.getItemCount());
        }
        ((RecyclerView.Adapter) host).notifyItemChanged(position);
    }

    public void setItems(List<RiskEntry> items) {
        this.items = items;
        applyFilter();
        ((RecyclerView.Adapter) host).notifyDataSetChanged();
    }
}
