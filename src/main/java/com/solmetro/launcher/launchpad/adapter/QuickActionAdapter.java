/*
 * Shows the secondary repository's items as tappable quick actions in a RecyclerView. Items are
 * read when the adapter is built and copied again on attach. Each repository change is copied,
 * then swapped in on the UI thread together with a full refresh through RefreshRunnable. Taps go
 * through ViewHolderClickListener, which fetches the current item with getItemAt and launches it
 * with the activity.
 */
package com.solmetro.launcher.launchpad.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetro.gd.widget.GDTextView;
import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.controller.ObservableRepository;
import com.solmetro.launcher.personalization2.SecondaryItemRepository;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QuickActionAdapter extends RecyclerView.Adapter implements ObservableRepository.ChangeListener<LauncherItem> {

    private List<LauncherItem> items;
    private SecondaryItemRepository repository;
    /**
     * Package-level so ViewHolderClickListener can pass it to launch; also used for inflation and
     * UI-thread hops.
     */
    Activity activity;

    public QuickActionAdapter(Activity activity, SecondaryItemRepository repository) {

        this.activity = activity;
        this.repository = repository;
        // Takes what getItems returns without copying it here; onAttachedToRecyclerView replaces
        // it with a copy.
        items = repository.getItems();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.launchpad_quick_action_item, parent, false);

        QuickActionViewHolder viewHolder = new QuickActionViewHolder(itemView);
        // The click listener is bound to the holder rather than an item, so the item is resolved
        // at tap time.
        viewHolder.itemView.setOnClickListener(new ViewHolderClickListener(this, viewHolder));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuickActionViewHolder quickActionHolder = (QuickActionViewHolder) holder;

        LauncherItem item = items.get(position);
        quickActionHolder.imageView.setImageDrawable(item.getIcon());
        quickActionHolder.textView.setText(item.getTitle());
    }

    @Override
    public long getItemId(int position) {
        // Ids are the item's hashCode widened to long, so items with equal hashes share an id.
        return items.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.repository.addListener(this);
        // Reloads a copy to pick up changes made while detached, then refreshes through
        // runOnUiThread, which runs inline when already on the UI thread.
        this.items = new ArrayList<>(repository.getItems());
        activity.runOnUiThread(new RefreshRunnable(this));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Changes made from now on are only picked up by the reload on the next attach.
        this.repository.removeListener(this);
    }

    @Override
    public void onChanged(Collection<LauncherItem> items) {
        // Snapshot first; the UI thread swaps it in and refreshes in one step, so the list never
        // changes size before the change is announced.
        final List<LauncherItem> snapshot = new ArrayList<>(items);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QuickActionAdapter.this.items = snapshot;
                new RefreshRunnable(QuickActionAdapter.this).run();
            }
        });
    }

    static class QuickActionViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private GDTextView textView;

        QuickActionViewHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.quickActionItemImage);
            textView = view.findViewById(R.id.quickActionItemText);
        }
    }

    /**
     * Gives package classes access to the private list; position must lie within the current list.
     */
    static LauncherItem getItemAt(QuickActionAdapter adapter, int position) {
        return adapter.items.get(position);
    }
}
