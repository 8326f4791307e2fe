/*
 * Moves a launchpad item between the favorites list and the sections list when it is dropped on
 * the other list. Subclasses supply the two RecyclerViews, the view ids that count as each list
 * and the favorites limit. On a drop the dragged item leaves the source adapter's list, is tagged
 * with its new section and is appended to the target list. The host's empty flags for both lists
 * are then updated, and the relay saves the new order.
 */
package com.solmetro.launcher.launchpad.drag;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.solmetro.launcher.LaunchPadActivity;
import com.solmetro.launcher.launchpad.adapter.LaunchpadAdapter;
import com.solmetro.launcher.launchpad.filter.Section;
import com.solmetro.launcher.launchpad.model.LaunchPadItem;

import java.util.List;

public abstract class DragListener implements View.OnDragListener {

    private LaunchPadHost host;
    private LaunchPadRelay relay;

    protected DragListener(LaunchPadHost host, LaunchPadRelay relay) {
        this.host = host;
        this.relay = relay;
    }

    @Override
    public boolean onDrag(View targetView, DragEvent dragEvent) {

        int dragAction = dragEvent.getAction();
        // Only drops are acted on. Every event, including ACTION_DRAG_STARTED, returns true, and
        // Android delivers later events such as the drop only to listeners that accept the start.
        if (dragAction == DragEvent.ACTION_DROP) {

            View draggedView = (View) dragEvent.getLocalState();

            int targetId = targetView.getId();
            RecyclerView target;
            boolean targetIsFavorites;

            // The target is found in one of three ways. A drop on an id listed as a section goes
            // to the sections view, and one on a favorites id goes to the favorites view.
            if (getSectionIds().contains(targetId)) {
                target = getSectionsView();
                targetIsFavorites = false;
            }
            else if (getFavoriteIds().contains(targetId)) {
                target = getFavoritesView();
                targetIsFavorites = true;
            }
            else {
                // Otherwise the drop landed on an item view, and its parent is taken as the target
                // RecyclerView, so the parent must be a RecyclerView.
                View parent = (View) targetView.getParent();
                target = (RecyclerView) parent;
                targetIsFavorites = getFavoriteIds().contains(parent.getId());
            }

            if (draggedView != null) {
                ViewParent parent = draggedView.getParent();
                if (parent instanceof RecyclerView) {

                    // A drop back into the same list does nothing here; only moves across lists
                    // are handled.
                    if (target == parent) {
                        return true;
                    }

                    LaunchpadAdapter sourceAdapter = (LaunchpadAdapter) ((RecyclerView) parent).getAdapter();
                    LaunchpadAdapter targetAdapter = (LaunchpadAdapter) target.getAdapter();

                    List<LaunchPadItem> targetItems = targetAdapter.getItems();
                    // A full favorites list ignores the drop. For example, with a limit of 8 and 8
                    // favorites, the item stays where it was.
                    if (target == getFavoritesView()) {
                        if (targetItems.size() >= getMaxFavoriteCount()) {
                            return true;
                        }
                    }

                    // Move the dropped item from the source list into the target list
                    int position = ((Integer) draggedView.getTag());
                    // The dragged view's tag must hold its Integer index in the source list. It is
                    // unboxed to int, so the remove below removes by index and not by object.
                    LaunchPadItem item = sourceAdapter.getItems().get(position);
                    Section section = targetIsFavorites ? Section.FAVORITES : Section.SECTIONS;
                    item.setSection(section);

                    List<LaunchPadItem> sourceItems = sourceAdapter.getItems();
                    sourceItems.remove(position);
                    sourceAdapter.setItems(sourceItems);

                    targetItems.add(item);
                    targetAdapter.setItems(targetItems);

                    // Emptying a list or filling one flips the host's empty flags. The host must
                    // be a LaunchPadActivity, or these casts throw.
                    if (parent == getFavoritesView()) {
                        if (sourceAdapter.getItems().isEmpty()) {
                            ((LaunchPadActivity) host).setFavoritesEmpty(true);
                        }
                    }

                    if (parent == getSectionsView()) {
                        if (sourceAdapter.getItems().isEmpty()) {
                            ((LaunchPadActivity) host).setAppsEmpty(true);
                        }
                    }

                    if (target == getFavoritesView()) {
                        ((LaunchPadActivity) host).setFavoritesEmpty(false);
                    }

                    if (target == getSectionsView()) {
                        ((LaunchPadActivity) host).setAppsEmpty(false);
                    }

                    ((LaunchPadActivity) relay).saveOrder();
                }
            }
        }
        // True is returned for every event, including drops that were ignored.
        return true;
    }

    /**
     * Ids returned by getFavoriteIds and getSectionIds are matched against the drop target and its
     * parent to decide which list receives the item.
     */
    public abstract RecyclerView getFavoritesView();
    public abstract RecyclerView getSectionsView();
    public abstract int getMaxFavoriteCount();
    public abstract List<Integer> getFavoriteIds();
    public abstract List<Integer> getSectionIds();
}
