package com.solmetro.launcher.launchpad.touch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.solmetro.launcher.LaunchPadActivity;
import com.solmetro.launcher.launchpad.adapter.LaunchpadAdapter;
import com.solmetro.launcher.launchpad.drag.LaunchPadRelay;

/**
 * onMove() accepts moves only within one view type, onSwiped() notifies a removal, and clearView() saves the item
 * order after calling super.
 */
public class ReorderCallback extends ItemTouchHelper.SimpleCallback {

    private final LaunchpadAdapter adapter;
    private final LaunchPadRelay host;

    public ReorderCallback(LaunchpadAdapter adapter, LaunchPadRelay host) {
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        this.adapter = adapter;
        this.host = host;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

        // Items can only be moved among items of the same view type
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }


        adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.notifyItemRemoved(viewHolder.getAdapterPosition());
    }

    /**
     * Saving needs host to be a LaunchPadActivity; any other LaunchPadRelay causes a
     * ClassCastException.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        ((LaunchPadActivity) host).saveOrder();
    }
}
