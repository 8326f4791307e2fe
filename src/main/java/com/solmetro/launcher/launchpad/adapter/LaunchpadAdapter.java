/*
 * Feeds launchpad items from an observable repository into a RecyclerView grid. Attaching
 * subscribes to the repository and loads its items, and every load, change, filter swap or direct
 * set goes through updateItems. updateItems moves to the main thread, applies the filter, copies
 * the result, tells the mode listener whether it is empty and posts a full refresh. A data
 * observer mirrors moves and removals announced on the adapter into that same list, and the
 * package-level click and touch listeners read the mode and callback fields when an event arrives.
 */
package com.solmetro.launcher.launchpad.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetro.launcher.ConfigStore;
import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.controller.ObservableRepository;
import com.solmetro.launcher.launchpad.LaunchpadMode;
import com.solmetro.launcher.launchpad.drag.HolderListener;
import com.solmetro.launcher.launchpad.filter.ItemFilter;
import com.solmetro.launcher.launchpad.filter.Section;
import com.solmetro.launcher.launchpad.model.LaunchPadItem;
import com.solmetro.launcher.ui.view.AlphaStateListDrawable;
import com.solmetro.launcher.ui.view.AppsTitleTextView;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.UiUtils;
import com.solmetro.launcher.webapp.WebAppsResponse;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Registered as a repository listener only between attach and detach.
 */
public class LaunchpadAdapter extends RecyclerView.Adapter implements ObservableRepository.ChangeListener<LaunchPadItem> {

    private Context context;
    private ObservableRepository<LaunchPadItem> repository;
    /**
     * Set only by updateItems and always to a fresh ArrayList, so the observer can rotate and
     * remove in place; getItems returns this same list.
     */
    private List<LaunchPadItem> items;
    private ItemFilter filter;
    /**
     * Package-level so AppTouchListener can read it at touch time; starts as NORMAL.
     */
    LaunchpadMode mode = LaunchpadMode.NORMAL;
    private View.OnDragListener dragListener;
    private View.OnLongClickListener longClickListener;
    /**
     * Width forced on each newly created item view; holders created before setItemWidth keep the
     * old width.
     */
    private int itemWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private ModeListener modeListener;
    /**
     * Read by AppClickListener at tap time; when null, taps do nothing.
     */
    ActionListener actionListener;
    /**
     * Read by AppTouchListener in REORDERING mode; when null, the hand-off is skipped but the
     * touch is still consumed.
     */
    HolderListener itemTouchCallback;

    // Keeps the local item list in sync with moves and removals.
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int count) {
            // Mirrors a single-item move: the item at fromPosition lands at toPosition and the
            // ones between shift one step, e.g. a,b,c,d moved from 1 to 3 rotates b,c,d left to
            // give a,c,d,b, and from 3 to 1 rotates them right to give a,d,b,c.
            List<LaunchPadItem> items = getItems();

            if (fromPosition <= toPosition) {
                Collections.rotate(items.subList(fromPosition, toPosition + 1), -1);
            } else {
                Collections.rotate(items.subList(toPosition, fromPosition + 1), 1);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            List<LaunchPadItem> items = getItems();
            // Removes exactly one item, the one at positionStart.
            items.remove(positionStart);
        }
    };

    /**
     * Only stores its arguments; items stay unset until attach, setFilter or setItems runs
     * updateItems.
     */
    public LaunchpadAdapter(Context context, ObservableRepository<LaunchPadItem> repository, View.OnDragListener dragListener) {
        this.context = context;
        this.repository = repository;
        this.dragListener = dragListener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        LauncherLog.infoWithTag(LaunchpadAdapter.class, "Personalization Service", "Add repository listener.");
        // Subscribing before the load means a change fired after this line still reaches
        // onChanged.
        this.repository.addListener(this);
        updateItems(this.repository.loadItems());
        // The observer runs only while attached, so notifyItemMoved and notifyItemRemoved edit
        // items only during that time.
        registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        LauncherLog.infoWithTag(LaunchpadAdapter.class, "Personalization Service", "Remove repository listener.");
        // After this, repository changes no longer reach the adapter; items keeps its last
        // contents.
        this.repository.removeListener(this);
        unregisterAdapterDataObserver(dataObserver);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.launchpad_apps_item, parent, false);

        // Force the configured item width.
        ViewGroup.LayoutParams parameters = itemView.getLayoutParams();

        // When the inflated width differs, the params are replaced by plain ViewGroup.LayoutParams
        // at itemWidth, keeping the inflated height.
        if (parameters.width != itemWidth) {
            parameters = new ViewGroup.LayoutParams(itemWidth, parameters.height);
            itemView.setLayoutParams(parameters);
        }

        AppViewHolder holder = new AppViewHolder(itemView);
        // One touch listener per holder, shared by icon and title; the item layout itself gets
        // none.
        AppTouchListener touchListener = new AppTouchListener(this, holder);
        holder.iconView.setOnTouchListener(touchListener);
        holder.titleView.setOnTouchListener(touchListener);

        // Uses whatever long-click listener is set now; holders keep it when recycled, so
        // setLongClickListener must run before holders are created to reach every item.
        holder.layout.setOnLongClickListener(longClickListener);

        return holder;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AppViewHolder appHolder = (AppViewHolder) holder;
        // position indexes the filtered copy, which the observer keeps in step with mirrored
        // moves.
        LaunchPadItem item = items.get(position);
        LauncherItem appInfo = item.getAppInfo();
        Drawable icon = appInfo.getIcon();

        // Items without an icon fall back to the bundled badge drawable.
        if (icon == null) {
            icon = ContextCompat.getDrawable(context, R.drawable.badge_256);
        }

        // The icon is rebuilt from its constant state and mutated so alpha changes on this holder
        // leave the shared drawable alone; a drawable with no constant state makes requireNonNull
        // throw. The last argument is true in every mode but NORMAL.
        appHolder.iconView.setImageDrawable(new AlphaStateListDrawable(Objects.requireNonNull(icon.getConstantState()).newDrawable().mutate(), context.getResources().getInteger(R.integer.nav_bar_icon_disable_alpha), context.getResources().getInteger(R.integer.nav_bar_icon_enabled_alpha), mode != LaunchpadMode.NORMAL));

        appHolder.titleView.setText(appInfo.getTitle());

        boolean showBadgeView = false;
        // The badge shows only for the item whose activity name is bbappStore, when the stored
        // unseen count is above zero and the stored store type is ACCESS or UEM.
        if ("bbappStore".equals(appInfo.getActivityName())) {
            WebAppsResponse.AppStoreType storeType = WebAppsResponse.AppStoreType.fromOrdinal(ConfigStore.getAppStoreType());
            showBadgeView = ConfigStore.getWebAppsUnseenCount() > 0 && (storeType == WebAppsResponse.AppStoreType.ACCESS || storeType == WebAppsResponse.AppStoreType.UEM);
        }
        // Margins are only touched on non-tablets while the badge shows; each such bind resets the
        // end margin to zero or the padding, so recycled holders never keep a stale value.
        if (showBadgeView && !UiUtils.isTablet(context)) {
            // Sectioned and search items get an end margin on the badge.
            int endMargin = 0;
            if (item.getSection() == Section.SECTIONS || mode == LaunchpadMode.SEARCH) {
                endMargin = context.getResources().getDimensionPixelSize(R.dimen.launchpad_item_app_badge_padding_right);
            }
            FrameLayout.LayoutParams appBadgeViewLayoutParams = (FrameLayout.LayoutParams) appHolder.badgeView.getLayoutParams();
            appBadgeViewLayoutParams.setMarginEnd(endMargin);
            appHolder.badgeView.setLayoutParams(appBadgeViewLayoutParams);
        }

        appHolder.badgeView.setVisibility(showBadgeView ? View.VISIBLE : View.GONE);
        appHolder.layout.setContentDescription(appInfo.getTitle());

        // The bind-time position goes into both tag and view id for the drag listener; they change
        // only on the next bind of this holder.
        appHolder.layout.setTag(position);
        appHolder.layout.setId(position);
        appHolder.layout.setOnDragListener(dragListener);
        // A new click listener each bind captures this bind's item, so a recycled holder never
        // launches what it showed before.
        appHolder.layout.setOnClickListener(new AppClickListener(this, appInfo));
    }

    @Override
    public int getItemCount() {
        // Counts the filtered copy, not the repository.
        return items.size();
    }

    @Override
    public void onChanged(Collection<LaunchPadItem> items) {
        LauncherLog.infoWithTag(LaunchpadAdapter.class, "Personalization Service", "Launch action repository has changed. Update Adapter data.");
        updateItems(items);
    }

    public List<LaunchPadItem> getItems() {
        // The live list the observer edits in place, so any change made through it changes what
        // binds.
        return items;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setModeListener(ModeListener modeListener) {
        this.modeListener = modeListener;
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setMode(LaunchpadMode mode) {
        // Only stores the mode: touch handling uses it at once, while icon state and badge margins
        // follow it on the next bind.
        this.mode = mode;
    }

    public void setFilter(ItemFilter launchPadAppsFilter) {
        // Reloads from the repository so the new filter applies to fresh data; a null filter shows
        // every item.
        this.filter = launchPadAppsFilter;
        updateItems(this.repository.loadItems());
    }

    public void setItemTouchCallback(HolderListener itemTouchCallback) {
        this.itemTouchCallback = itemTouchCallback;
    }

    public void setItems(List<LaunchPadItem> items) {
        // These items still pass through the current filter, and the next repository change
        // replaces them.
        updateItems(items);
    }

    private void updateItems(Collection<LaunchPadItem> items) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A repository change from another thread is applied on the main thread, where the
            // list binds and counts, so the list never changes under it.
            final Collection<LaunchPadItem> changed = items;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateItems(changed);
                }
            });
            return;
        }
        // The filter sees the incoming collection, and the copy below keeps later in-place edits
        // away from it and from the caller.
        items = filter != null ? filter.filter(items) : items;

        this.items = new ArrayList<>(items);

        if (modeListener != null) {
            // Fires before the posted refresh redraws the grid, with the current mode, which
            // updateItems never changes.
            modeListener.onModeChanged(mode, this.items.isEmpty());
        }

        // Posted to the main looper; the refresh runs after current main-thread work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LauncherLog.infoWithTag(LaunchpadAdapter.class, "Personalization Service", "notifyDataSetChanged");
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Looks up its four views once per inflated item; the fields are package-level because
     * AppTouchListener reads layout.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        View layout;
        ImageView iconView;
        AppsTitleTextView titleView;
        View badgeView;

        AppViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.appName);
            iconView = view.findViewById(R.id.appImage);
            layout = view.findViewById(R.id.app_item_layout);
            badgeView = view.findViewById(R.id.appBadgeView);
        }
    }

    public interface ModeListener {
        /**
         * Called after each update with the current mode and whether the filtered list is empty.
         */
        void onModeChanged(LaunchpadMode mode, boolean isEmpty);
    }

    public interface ActionListener {
        /**
         * Receives the tapped item from AppClickListener.
         */
        void onActionSelected(LauncherItem item);
    }
}
