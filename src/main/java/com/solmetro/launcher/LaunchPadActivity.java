/*
 * Runs the launcher's launch pad screen: a grid of section items and a horizontal favorites strip,
 * both fed from the same TransformingRepository through two LaunchpadAdapter instances that differ
 * only in their SectionFilter and drag listener. The shared movementMode field is the main state:
 * setMovementMode and onLongClick push it into both adapters, and updateModeViews shows or hides
 * the search, edit, profile and quick-action areas to match. A list of TabEntry objects tracks
 * whether the "NEW" quick-actions tab or the default "APPS" landing view is current, and
 * currentTab, restoring and paused decide whether a tab toggles or is re-applied. Item order is
 * written back through the controller's builder, and a ShieldController keeps the security shield
 * in step with a BisStatusSource until onDestroy detaches it.
 */
package com.solmetro.launcher;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetro.gd.GDAndroid;
import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.bis.security_screen.view.SecurityStatusActivity;
import com.solmetro.launcher.bis.view.BisShieldView;
import com.solmetro.launcher.button.LauncherButtonView;
import com.solmetro.launcher.controller.LauncherController;
import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.customization.CustomizationManager;
import com.solmetro.launcher.customization.IconCache;
import com.solmetro.launcher.launchpad.LaunchpadMode;
import com.solmetro.launcher.launchpad.adapter.LaunchpadAdapter;
import com.solmetro.launcher.launchpad.drag.DragListener;
import com.solmetro.launcher.launchpad.drag.LaunchPadHost;
import com.solmetro.launcher.launchpad.drag.LaunchPadRelay;
import com.solmetro.launcher.launchpad.filter.SearchFilter;
import com.solmetro.launcher.launchpad.filter.Section;
import com.solmetro.launcher.launchpad.filter.SectionFilter;
import com.solmetro.launcher.launchpad.fragment.CreateNewFragment;
import com.solmetro.launcher.launchpad.fragment.ProfileFragment;
import com.solmetro.launcher.launchpad.layout.GridLayoutUtils;
import com.solmetro.launcher.launchpad.model.LaunchPadItem;
import com.solmetro.launcher.launchpad.touch.ReorderCallback;
import com.solmetro.launcher.personalization2.TransformingRepository;
import com.solmetro.launcher.security.BisStatusSource;
import com.solmetro.launcher.security.BisStatusSourceFactory;
import com.solmetro.launcher.ui.view.AppsSearchView;
import com.solmetro.launcher.ui.view.RightPaneLayout;
import com.solmetro.launcher.ui.view.SpacingItemDecoration;
import com.solmetro.launcher.util.EventBus;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.UiUtils;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * The activity acts as its own click and long-click listener, and as the LaunchPadHost and
 * LaunchPadRelay passed to both count adapters, so drag handling can reach back into these views
 * and methods.
 */
public class LaunchPadActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, LaunchPadHost, LaunchPadRelay {
    /**
     * Filled only by a NewTabController in onCreate, and only when the controller reports at least
     * one section, so it can be empty; every entry is reselected on click and on resume after a
     * pause.
     */
    private final LinkedList<TabEntry> tabs = new LinkedList<>();
    final SearchFilter searchFilter = new SearchFilter();
    final SectionFilter sectionsFilter = new SectionFilter(Section.SECTIONS);
    /**
     * A single decoration is added once to the favorites list; updateFavoritesLayout changes its
     * spacing in place instead of adding new decorations.
     */
    private final SpacingItemDecoration spacingDecoration = new SpacingItemDecoration();
    /**
     * Assigned only when the R.bool.isTablet resource is false; hideQuickActions and
     * restoreModeViews skip it on tablets.
     */
    private View quickActionsContainer;
    /**
     * Read by finish(): true plays the dock exit animation. Back press and the launcher button set
     * it, and onUserLeaveHint clears it.
     */
    private boolean finishWithExitAnimation;
    /**
     * Holds "APPS" or "NEW"; "NEW" means the quick-actions detail pane is open, and it is saved
     * under QUICK_ACTIONS_MODE_KEY.
     */
    private String currentTab;
    /**
     * Set just before the security screen starts and cleared in onStart; while true, onStop posts
     * no hidden event and onUserLeaveHint does not finish the activity.
     */
    private boolean securityScreenOpened;
    /**
     * True only inside onCreate when a saved state exists, so selectTab re-applies an already
     * current tab instead of toggling it off.
     */
    private boolean restoring;
    /**
     * Set in onPause and cleared in onResume after the tabs are reselected, with the same re-apply
     * effect as restoring.
     */
    private boolean paused;
    private ShieldController shieldController;

    private RecyclerView appsRecyclerView;
    private RecyclerView favoritesRecyclerView;

    private TextView sectionsEmptyView;
    private TextView favoritesEmptyView;

    LaunchpadAdapter appsAdapter;
    LaunchpadAdapter favoritesAdapter;
    private AppsSearchView searchView;

    LauncherController launcherController;

    /**
     * Restored from MOVEMENT_MODE_EXTRA_KEY on recreation; launches, long clicks, favorites
     * visibility and edit titles all branch on it.
     */
    LaunchpadMode movementMode = LaunchpadMode.NORMAL;

    /**
     * Registered in onCreate and unregistered in onDestroy; when the authorized state turns false
     * the screen closes.
     */
    private final EventBus.EventCallback<Boolean> authorizedStateListener = new EventBus.EventCallback<Boolean>() {
        @Override
        public void onEvent(Boolean authorized) {
            if (!authorized) {
                finish();
            }
        }
    };

    /**
     * Shared by both adapters. Taps launch an item only in NORMAL or SEARCH mode, so in the edit
     * modes a tap does not start anything; a null item is ignored.
     */
    private final LaunchpadAdapter.ActionListener selectionListener = new LaunchpadAdapter.ActionListener() {
        @Override
        public void onActionSelected(LauncherItem item) {
            if (item != null && (movementMode == LaunchpadMode.NORMAL || movementMode == LaunchpadMode.SEARCH)) {
                item.launch(LaunchPadActivity.this);
            }
        }
    };


    /**
     * Hides the handset quick actions and forces the favorites container visible even when it
     * holds no items, so the empty view, which has a drag listener, is shown in place of the list.
     */
    static void updateFavoritesPane(LaunchPadActivity activity) {
        activity.hideQuickActions();

        activity.setFavoritesEmpty(activity.favoritesAdapter.getItems().isEmpty());
        activity.setFavoritesVisible(true);
    }

    /**
     * On tablets the options pane is swapped for quick_action_container, and the right pane gets a
     * counter that reads the size of the section storage each time it asks. On handsets the
     * landing view is made invisible, not gone, and the details container takes its place. The
     * transaction runs only when the container does not already hold this fragment.
     */
    private void showDetailFragment(Fragment detail) {
        final int containerId;
        if (UiUtils.isTablet(this)) {
            findViewById(R.id.option_container).setVisibility(View.GONE);
            findViewById(R.id.quick_action_container).setVisibility(View.VISIBLE);
            containerId = R.id.quick_action_container;

            ((RightPaneLayout) findViewById(R.id.right_pane_container))
                    .setCounter(new RightPaneLayout.QuickActionCounter() {
                        @Override
                        public int getQuickActionCount() {
                            return LauncherController.peekInstance().getSectionStorage().getItems().size();
                        }
                    });
        } else {
            findViewById(R.id.section_landing).setVisibility(View.INVISIBLE);
            findViewById(R.id.section_details).setVisibility(View.VISIBLE);
            containerId = R.id.section_details;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(containerId) != detail) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(containerId, detail);
            transaction.commit();
        }
    }

    /**
     * Updates the field and both adapters but no views; callers that need the layout to change
     * also call updateModeViews.
     */
    static void setMovementMode(LaunchPadActivity activity, LaunchpadMode launchpadMode) {
        activity.movementMode = launchpadMode;
        activity.appsAdapter.setMode(launchpadMode);
        activity.favoritesAdapter.setMode(launchpadMode);
    }

    /**
     * NORMAL restores the default layout and shows favorites only if any exist. SEARCH shows the
     * search bar and, in handset portrait, hides the profile row and opens the keyboard. Any other
     * mode shows the edit bar and hides the handset quick actions. Every branch ends by
     * recomputing the favorites strip layout.
     */
    final void updateModeViews(LaunchpadMode launchpadMode) {
        if (launchpadMode == LaunchpadMode.NORMAL) {
            findViewById(R.id.edit_mode_container).setVisibility(View.GONE);

            if (!UiUtils.isTablet(this)) {
                findViewById(R.id.quickActionsContainer).setVisibility(View.VISIBLE);

                if (UiUtils.isPortrait(this)) {
                    findViewById(R.id.profile_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.search_container).setVisibility(View.GONE);
                } else {
                    // Show the search container in landscape
                    findViewById(R.id.search_container).setVisibility(View.VISIBLE);
                }
            } else {
                // Always show apps search container on tablet.
                findViewById(R.id.search_container).setVisibility(View.VISIBLE);
            }

            // Update the visibility according to the favorites size.
            setFavoritesVisible(!favoritesAdapter.getItems().isEmpty());
        } else if (launchpadMode == LaunchpadMode.SEARCH) {
            // In landscape the profile row stays visible next to the search bar.
            findViewById(R.id.search_container).setVisibility(View.VISIBLE);
            findViewById(R.id.edit_mode_container).setVisibility(View.GONE);

            if (!UiUtils.isTablet(this) && UiUtils.isPortrait(this)) {
                // Need to hide views for handset portrait mode. in landscape mode - keep the profile view.
                findViewById(R.id.profile_container).setVisibility(View.GONE);

                //focus on the search field
                searchView.showKeyboard();
            }
        } else {
            findViewById(R.id.search_container).setVisibility(View.GONE);
            findViewById(R.id.edit_mode_container).setVisibility(View.VISIBLE);
            if (!UiUtils.isTablet(this)) {
                findViewById(R.id.quickActionsContainer).setVisibility(View.GONE);
                if (UiUtils.isPortrait(this)) {
                    findViewById(R.id.profile_container).setVisibility(View.GONE);
                }
            }
            // Uses the movementMode field, not the parameter. For example, REORDERING with zero
            // favorites hides the strip, while MOVE_OUTSIDE shows it even with zero favorites.
            setFavoritesVisible((movementMode != LaunchpadMode.MOVE_OUTSIDE && favoritesAdapter.getItems().isEmpty()) ? false : true);
            updateEditTitles(movementMode);
        }

        updateFavoritesLayout();
    }

    /**
     * The favorites strip is hidden during search and whenever it has no items.
     */
    static void refreshFavoritesPane(LaunchPadActivity activity, boolean isSearchMode) {
        boolean emptyFavorites = activity.favoritesAdapter.getItems().isEmpty();

        activity.setFavoritesVisible(!isSearchMode && !emptyFavorites);
    }

    /**
     * Re-shows the handset quick actions first, because the NORMAL branch of updateModeViews does
     * not touch them on tablets and the edit branch hides them.
     */
    static void restoreModeViews(LaunchPadActivity activity) {
        if (!UiUtils.isTablet(activity)) {
            activity.quickActionsContainer.setVisibility(View.VISIBLE);
        }
        activity.updateModeViews(activity.movementMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Authorization is checked before any view is inflated; on the early return
        // shieldController stays null, and onDestroy checks for that.
        HostingApp hostingApp = HostingApp.getInstance();
        if (!hostingApp.isAuthorized()) {
            finish();
            return;
        }

        setContentView(R.layout.launchpad_activity);

        GDAndroid.getInstance().activityInit(this);

        launcherController = LauncherController.getInstance();
        EventBus.post(new EventBus.Event("launcher_opened"));
        EventBus.register(authorizedStateListener, Boolean.class, "gd_authorized_state_changed");

        // A non-null bundle means recreation, so the saved mode replaces the NORMAL default before
        // any adapter is built.
        restoring = savedInstanceState != null;
        if (restoring) {
            movementMode = (LaunchpadMode) savedInstanceState.getSerializable("MOVEMENT_MODE_EXTRA_KEY");
        }

        // A fresh instance always starts on "APPS"; a saved "NEW" tab is restored later from
        // QUICK_ACTIONS_MODE_KEY rather than here.
        if (currentTab == null) {
            currentTab = "APPS";
        }

        Fragment userFragment = new ProfileFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.profile_row) != userFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.profile_row, userFragment);
            transaction.commit();
        }

        findViewById(R.id.launchpad_tab_settings).setOnClickListener(this);

        // The tab controller must run before the loop below, because it is what adds the "NEW"
        // entry to tabs.
        final NewTabController newTabController;

        if (UiUtils.isTablet(this)) {
            newTabController = new TabletNewTabController();
        } else {
            newTabController = new HandsetNewTabController();
        }

        // The new tab is offered only when at least one section exists; with zero sections tabs
        // stays empty.
        newTabController.setNewTabVisible(launcherController.getSectionCount() != 0);

        if (currentTab.equals("APPS")) {
            if (getResources().getBoolean(R.bool.isTablet)) {
                findViewById(R.id.option_container).setVisibility(View.VISIBLE);
                findViewById(R.id.quick_action_container).setVisibility(View.GONE);
            } else {
                showLandingSection();
            }
        }

        // Here currentTab is "APPS", so the "NEW" entry, if present, gets selectTab(false) and is
        // deactivated.
        for (TabEntry tab : tabs) {
            tab.selectTab(tab.tabId.equals(currentTab));
        }

        // Cleared after the first selection so that later clicks on the current tab toggle it off
        // instead of re-applying it.
        restoring = false;
        paused = false;

        LauncherButtonView launcherButtonView = LauncherButtonView.fromActivity(this);

        // If the customized icon fails to load, the default button drawable is kept and only an
        // error is logged.
        if (CustomizationManager.getInstance().isEnabled()) {
            UiUtils.Density launchBarDensity = UiUtils.getDensity(this);
            Drawable icon = CustomizationManager.getInstance().getIcon(launchBarDensity, IconCache.IconState.ACTIVE);

            if (icon != null) {
                launcherButtonView.setButtonDrawable(icon);
            } else {
                LauncherLog.errorWithTag(this, "Customization Service", "Failed to apply customization : load icon for " + launchBarDensity + " failed");
            }
        }

        launcherButtonView.setOnClickListener(this);

        findViewById(R.id.edit_mode_more_options).setOnClickListener(new EditMenuClickListener(this));

        if (!getResources().getBoolean(R.bool.isTablet)) {
            quickActionsContainer = findViewById(R.id.quickActionsContainer);
        }

        appsRecyclerView = findViewById(R.id.appsRecyclerView);
        favoritesRecyclerView = findViewById(R.id.favoritesRecyclerView);
        sectionsEmptyView = findViewById(R.id.tvSectionsEmpty);
        favoritesEmptyView = findViewById(R.id.tvEmptyFavorites);

        int initialColumnCount = GridLayoutUtils.getColumnCount(this);

        appsRecyclerView.setLayoutManager(new GridLayoutManager(this, initialColumnCount));

        TransformingRepository adapter = launcherController.getAdapter();

        // The same delegate is the apps adapter's helper and the drag listener for both the empty
        // sections text and the apps grid, so a drop lands correctly whether or not the grid has
        // items.
        ItemCountAdapter delegate = new ItemCountAdapter(this, this, this, adapter);

        appsAdapter = new LaunchpadAdapter(this, adapter, delegate);
        appsAdapter.setMode(movementMode);
        appsAdapter.setFilter(new SectionFilter(Section.SECTIONS));
        appsAdapter.setLongClickListener(this);
        appsRecyclerView.setAdapter(appsAdapter);
        sectionsEmptyView.setOnDragListener(delegate);
        appsRecyclerView.setOnDragListener(delegate);

        // Drag-to-reorder inside the grid goes through ItemTouchHelper, separate from the view
        // drag listeners used to move items between the two lists.
        ItemTouchHelper sectionHelper = new ItemTouchHelper(new ReorderCallback(appsAdapter, this));
        sectionHelper.attachToRecyclerView(appsRecyclerView);

        appsAdapter.setItemTouchCallback(new ViewHolderDetachListener(this, sectionHelper));
        appsAdapter.setActionListener(selectionListener);

        appsAdapter.setModeListener(new LaunchPadModeListener(this));

        // Swaps the grid for the empty text when the filtered sections list has no items.
        setAppsEmpty(appsAdapter.getItems().isEmpty());

        // The favorites strip is capped by an integer resource, which FixedCountAdapter receives
        // as its count.
        int favoritesColumnCount = getResources().getInteger(R.integer.favorites_count);
        FixedCountAdapter countAdapter = new FixedCountAdapter(this, this, this, favoritesColumnCount);
        favoritesAdapter = new LaunchpadAdapter(this, launcherController.getAdapter(), countAdapter);
        favoritesAdapter.setFilter(new SectionFilter(Section.FAVORITES));
        favoritesAdapter.setMode(movementMode);
        favoritesAdapter.setLongClickListener(this);
        favoritesRecyclerView.setAdapter(favoritesAdapter);

        favoritesEmptyView.setOnDragListener(countAdapter);
        favoritesRecyclerView.setOnDragListener(countAdapter);
        favoritesRecyclerView.addItemDecoration(spacingDecoration);
        // The whole favorites container is also a drop target, matching the three view ids listed
        // in SectionViewSource.getFavoriteIds.
        findViewById(R.id.favoritesContainer).setOnDragListener(countAdapter);

        ItemTouchHelper favoritesHelper = new ItemTouchHelper(new ReorderCallback(favoritesAdapter, this));
        favoritesHelper.attachToRecyclerView(favoritesRecyclerView);
        favoritesAdapter.setItemTouchCallback(new ViewHolderRecycleListener(this, favoritesHelper));

        favoritesAdapter.setActionListener(selectionListener);
        favoritesAdapter.setModeListener(new LaunchPadModeListener2(this));

        // Favorites start hidden when empty or when the restored mode is SEARCH.
        setFavoritesVisible(!favoritesAdapter.getItems().isEmpty() && movementMode != LaunchpadMode.SEARCH);
        setFavoritesEmpty(favoritesAdapter.getItems().isEmpty());
        updateFavoritesLayout();

        findViewById(R.id.edit_mode_done).setOnClickListener(new NormalModeClickListener(this));

        // A restored edit mode reapplies what entering that mode does; MOVE_OUTSIDE also shows the
        // favorites strip even with zero items.
        if (movementMode == LaunchpadMode.REORDERING) {
            hideQuickActions();
        } else if (movementMode == LaunchpadMode.MOVE_OUTSIDE) {
            hideQuickActions();
            setFavoritesEmpty(favoritesAdapter.getItems().isEmpty());
            setFavoritesVisible(true);
        }

        // The separate search button exists only in handset portrait; other layouts show the
        // search bar directly.
        if (!getResources().getBoolean(R.bool.isTablet) && UiUtils.isPortrait(this)) {
            findViewById(R.id.searchButton).setOnClickListener(new SearchClickListener(this));
        }

        searchView = findViewById(R.id.searchView);
        searchView.setQueryListener(new SearchTextListener(this));
        searchView.setOnClearListener(new SearchCloseListener(this));
        searchView.setSearchClickListener(new SearchOpenListener(this));
        // Must follow the searchView assignment, because the SEARCH branch calls
        // searchView.showKeyboard.
        updateModeViews(movementMode);

        // Reopens the quick-actions pane and marks the tab activated directly, without going
        // through selectTab. The tab's description is switched to the close text, and on tablets
        // the action label shows the same text.
        if (savedInstanceState != null && savedInstanceState.getBoolean("QUICK_ACTIONS_MODE_KEY")) {
            showDetailFragment(new CreateNewFragment());
            currentTab = "NEW";
            findViewById(R.id.launchpad_tab_new).setActivated(true);
            String text = getResources().getString(R.string.launchpad_quick_actions_close);
            findViewById(R.id.launchpad_tab_new).setContentDescription(text);
            if (getResources().getBoolean(R.bool.isTablet)) {
                TextView quickActions = findViewById(R.id.create_new_action);
                quickActions.setText(text);
            }
        }

        // Sets securityScreenOpened before starting the security screen, so the onStop and
        // onUserLeaveHint that follow do not treat the launch pad as left.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                securityScreenOpened = true;
                SecurityStatusActivity.start(LaunchPadActivity.this);
            }
        };

        // The ShieldController constructor registers the listener and sets the click handler and
        // description; refreshShield then applies the initial visibility.
        BisStatusSource statusSource = BisStatusSourceFactory.create();
        final ShieldController shieldController;

        if (getResources().getBoolean(R.bool.isTablet)) {
            shieldController = new TabletShieldController(statusSource, listener);
        } else {
            shieldController = new HandsetShieldController(statusSource, listener);
        }

        this.shieldController = shieldController;
        this.shieldController.refreshShield();
    }

    /**
     * Ignored during search and returns false so the long click is not consumed; otherwise it
     * enters REORDERING on both lists, updates the layout and hides the quick actions.
     */
    @Override
    public boolean onLongClick(View v) {
        if (movementMode == LaunchpadMode.SEARCH) {
            return false;
        }
        movementMode = LaunchpadMode.REORDERING;
        appsAdapter.setMode(movementMode);
        favoritesAdapter.setMode(movementMode);
        updateModeViews(movementMode);
        hideQuickActions();

        return true;
    }

    /**
     * After a pause, selectTab is re-run with paused still true, so the current tab is
     * re-activated and its fragment re-shown instead of being toggled off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LauncherButtonController.getButtonManager().onActivityChanged(this);
        if (paused) {
            for (TabEntry tabEntry : tabs) {
                tabEntry.selectTab(tabEntry.tabId.equals(currentTab));
            }
        }
        paused = false;
    }

    final void hideQuickActions() {
        if (!UiUtils.isTablet(this)) {
            quickActionsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * itemCount is at least 1. When fewer items than columns exist, the strip wraps its content
     * and uses the fixed grid spacing. Otherwise it fills the width and centres each item in an
     * equal slot: with content width 1080, 4 columns and item width 200, slot = 1080 / 4 = 270 and
     * padding = (270 - 200) / 2 = 35 on each side.
     */
    final void updateFavoritesLayout() {
        Resources res = getResources();
        final int itemCount = Integer.max(favoritesAdapter.getItemCount(), 1);
        final int columns = GridLayoutUtils.getColumnCount(this);
        ViewGroup.LayoutParams layoutParams = favoritesRecyclerView.getLayoutParams();

        if (itemCount < columns) {
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            final int padding = res.getDimensionPixelOffset(R.dimen.launchpad_apps_grid_item_horizontal_spacing);
            spacingDecoration.setSpacing(padding, padding);
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            final int width = res.getDimensionPixelSize(R.dimen.launchpad_apps_grid_item_width);
            final int padding = (GridLayoutUtils.getContentWidth(this) / Integer.min(columns, itemCount) - width) / 2;

            spacingDecoration.setSpacing(padding, padding);
        }

        favoritesRecyclerView.setLayoutParams(layoutParams);
        favoritesAdapter.setItemWidth(res.getDimensionPixelSize(R.dimen.launchpad_apps_grid_item_width));
        // A new manager is built on each call, and it captures this call's itemCount and columns.
        // Scrolling is allowed only when items exceed columns; an exact match fills the width
        // without scrolling.
        favoritesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return itemCount > columns;
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the details container's space in the layout.
     */
    private void showLandingSection() {
        findViewById(R.id.section_landing).setVisibility(View.VISIBLE);
        findViewById(R.id.section_details).setVisibility(View.INVISIBLE);
    }

    /**
     * MOVE_OUTSIDE gets the favorites-editing texts; every other mode gets the drag-mode texts.
     */
    final void updateEditTitles(final LaunchpadMode launchpadMode) {
        final int title;
        final int tooltip;

        if (launchpadMode == LaunchpadMode.MOVE_OUTSIDE) {
            title = R.string.menu_edit_favorites;
            tooltip = R.string.edit_favorite_mode_top_view_description;
        } else {
            title = R.string.drag_mode_top_view_title;
            tooltip = R.string.drag_mode_top_view_description;
        }

        ((TextView) findViewById(R.id.edit_mode_title)).setText(title);
        ((TextView) findViewById(R.id.edit_mode_tooltip)).setText(tooltip);
    }

    /**
     * The divider under the right panel is present only in some layouts, so it is null-checked.
     */
    final void setFavoritesVisible(boolean visible) {
        findViewById(R.id.favoritesContainer).setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(R.id.favoritesTopDivider).setVisibility(visible ? View.VISIBLE : View.GONE);

        View divider = findViewById(R.id.favoritesTopDividerUnderRightPanel);

        if (divider != null) {
            divider.setVisibility(!visible ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Sends one combined list, apps first and then favorites, to the builder's ordering callback.
     * With sendMessage true it also reports the edit-mode exit with the same list.
     */
    final void persistTabOrder(boolean sendMessage) {
        List<LaunchPadItem> items = new ArrayList<>();
        items.addAll(appsAdapter.getItems());
        items.addAll(favoritesAdapter.getItems());

        launcherController.getBuilder().onUserOrderingChanged(items);

        if (sendMessage) {
            launcherController.getBuilder().onEditModeExit(items);
        }
    }

    // Saves the current order of both lists without syncing it.
    public void saveOrder() {
        persistTabOrder(false);
    }

    /**
     * Exactly one of the empty text and the list is visible.
     */
    public void setFavoritesEmpty(boolean empty) {
        favoritesEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        favoritesRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void setAppsEmpty(boolean empty) {
        sectionsEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        appsRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        finishWithExitAnimation = true;
        finish();
    }

    /**
     * The launcher button and the settings tab fall through to finish(); the settings tab first
     * returns result code 100 and calls notifyReady. Any other view is treated as a tab and
     * returns without finishing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.launchpadButton) {
            finishWithExitAnimation = true;
        } else if (id == R.id.launchpad_tab_settings) {
            setResult(100);
            HostingApp.getInstance().notifyReady();
        } else {
            if (id == R.id.launchpad_tab_new) {
                // Reads the activated state before selectTab toggles it. An activated tab is about
                // to close, so it gets the open description; otherwise it gets the close text.
                int[] states = view.getDrawableState();
                boolean activated = false;
                for (int state : states) {
                    if (state == android.R.attr.state_activated) {
                        activated = true;
                        break;
                    }
                }
                String description;
                if (activated) {
                    description = view.getResources().getString(R.string.accessibility_launchpad_tab_new);
                } else {
                    description = view.getResources().getString(R.string.launchpad_quick_actions_close);
                }
                view.sendAccessibilityEvent(1024);
                view.setContentDescription(description);
                if (UiUtils.isTablet(this)) {
                    TextView quickActions = findViewById(R.id.create_new_action);
                    quickActions.setText(description);
                }
            }

            // Tabs are matched by view id; the clicked tab's entry toggles through selectTab and
            // every other entry is deactivated.
            for (TabEntry tabEntry : tabs) {
                tabEntry.selectTab(tabEntry.viewId == id);
            }
            return;
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        // Runs even after the early finish in onCreate, when shieldController was never set.
        EventBus.unregister(authorizedStateListener);

        if (shieldController != null) {
            shieldController.unregisterShield();
        }
        super.onDestroy();
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);

        // The favorites layout is recomputed because the column count and content width it uses
        // are read from the activity.
        updateFavoritesLayout();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The order is stored locally without syncing, so a recreated activity sees the same
        // arrangement. While searching the lists hold only the matches, so nothing is stored then.
        if (movementMode != LaunchpadMode.SEARCH) {
            persistTabOrder(false);
        }
        // True only while the "NEW" tab is current; onCreate reads it back to reopen the
        // quick-actions pane.
        outState.putBoolean("QUICK_ACTIONS_MODE_KEY", "NEW".equals(currentTab));
        outState.putSerializable("MOVEMENT_MODE_EXTRA_KEY", movementMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        // Paired with onStop: visible is posted on every start, hidden only when the stop was not
        // caused by opening the security screen.
        super.onStart();
        securityScreenOpened = false;
        EventBus.postWithTag(true, "launchpad_activity_visibility_change");
    }

    @Override
    protected void onStop() {
        if (!securityScreenOpened) {
            EventBus.postWithTag(false, "launchpad_activity_visibility_change");
        }
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the search text field has focus, a touch down that no view consumed is sent to the
        // search view instead.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (null != view && view.getId() == R.id.search_edit_text) {
                return searchView.dispatchTouchEvent(event);
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Leaving by a user action such as Home closes the launch pad without the exit animation. If
     * the security screen was opened instead, the activity stays and only an active search is
     * cleared.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (!securityScreenOpened) {
            finishWithExitAnimation = false;
            finish();
        } else {
            if (movementMode == LaunchpadMode.SEARCH) {
                searchView.clearSearch();
            }
        }
    }

    @Override
    public void finish() {
        // The transition is set after super.finish(). Without the exit flag, API levels above
        // O_MR1 get no closing animation, while older ones keep the default.
        super.finish();
        if (finishWithExitAnimation) {
            overridePendingTransition(0, R.anim.dock_bottom_exit);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Binds a tab view to the fragment it shows; only the "NEW" tab opens a fragment.
     */
    private class TabEntry {
        final View tabView;
        final int viewId;
        private final Fragment fragment;
        private final String tabId;

        TabEntry(Fragment fragment, String tabId, View tabView) {
            this.fragment = fragment;
            this.tabId = tabId;
            this.tabView = tabView;
            viewId = tabView.getId();
        }

        /**
         * Selecting a tab that is not current, or re-applying it while restoring or paused,
         * activates it. Selecting the current tab in any other case toggles it off and returns to
         * "APPS". For example, a tap on NEW while APPS is current opens quick actions, and a
         * second tap shows the landing view again.
         */
        void selectTab(boolean selected) {
            if (selected) {
                if (!tabId.equals(currentTab) || restoring || paused) {
                    tabView.setActivated(true);
                    if (tabId.equals("NEW")) {
                        showDetailFragment(fragment);
                    }

                    currentTab = tabId;
                } else {
                    tabView.setActivated(false);
                    if (UiUtils.isTablet(LaunchPadActivity.this)) {
                        findViewById(R.id.option_container).setVisibility(View.VISIBLE);
                        findViewById(R.id.quick_action_container).setVisibility(View.GONE);
                    } else {
                        showLandingSection();
                    }

                    currentTab = "APPS";
                }
            } else {
                tabView.setActivated(false);
            }
        }
    }

    /**
     * Supplies the drag listeners with the view ids of the two drop zones and their RecyclerViews;
     * the ids match the views that got drag listeners in onCreate.
     */
    abstract class SectionViewSource extends DragListener {
        SectionViewSource(LaunchPadHost host, LaunchPadRelay relay) {
            super(host, relay);
        }

        @Override
        public List<Integer> getSectionIds() {
            return Arrays.asList(R.id.tvSectionsEmpty, R.id.appsRecyclerView);
        }

        @Override
        public List<Integer> getFavoriteIds() {
            return Arrays.asList(R.id.tvEmptyFavorites, R.id.favoritesRecyclerView, R.id.favoritesContainer);
        }

        @Override
        public RecyclerView getSectionsView() {
            return appsRecyclerView;
        }

        @Override
        public RecyclerView getFavoritesView() {
            return favoritesRecyclerView;
        }
    }

    private abstract class NewTabController {
        protected abstract void setNewTabVisible(boolean visible);
    }

    private class HandsetNewTabController extends NewTabController {
        @Override
        protected void setNewTabVisible(boolean visible) {
            View newTab = findViewById(R.id.launchpad_tab_new);

            if (visible) {
                newTab.setVisibility(View.VISIBLE);
                newTab.setOnClickListener(LaunchPadActivity.this);
                // Each call with visible true appends an entry; onCreate calls it once.
                tabs.add(new TabEntry(new CreateNewFragment(), "NEW", newTab));
            } else {
                newTab.setVisibility(View.INVISIBLE);
                newTab.setOnClickListener(null);
            }
        }
    }

    private class TabletNewTabController extends NewTabController {
        @Override
        protected void setNewTabVisible(boolean visible) {
            View newTab = findViewById(R.id.launchpad_tab_new);

            if (visible) {
                newTab.setVisibility(View.VISIBLE);
                newTab.setOnClickListener(LaunchPadActivity.this);
                tabs.add(new TabEntry(new CreateNewFragment(), "NEW", newTab));
            } else {
                newTab.setVisibility(View.INVISIBLE);
                newTab.setOnClickListener(null);
            }
        }
    }

    /**
     * The constructor calls the abstract getShieldContainer, so subclasses may only use activity
     * lookups there; their own fields would not be set yet. It registers itself with the status
     * source, and unregisterShield must run to remove it.
     */
    private abstract class ShieldController implements BisStatusSource.StatusListener {
        private final BisStatusSource statusSource;

        ShieldController(BisStatusSource statusSource, View.OnClickListener clickListener) {
            this.statusSource = statusSource;

            getShieldContainer().setOnClickListener(clickListener);
            getShieldContainer().setContentDescription(this.describeShield(statusSource.getCurrentStatus()));
            statusSource.addListener(this);
        }

        public void refreshShield() {
            // The shield shows only when the source is enabled and the status is any constant
            // after the first one declared in SecurityStatus.
            boolean show = this.statusSource.isEnabled() && this.statusSource.getCurrentStatus().ordinal() > 0;
            LauncherLog.infoWithTag(this, "LAUNCHER_LIB LBIS", "show shield:" + show);
            getShieldContainer().setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private CharSequence describeShield(SecurityStatus currentStatus) {
            return getString(R.string.accessibility_launcher_bis_status_shield_content_description, currentStatus.getValue());
        }

        void unregisterShield() {
            this.statusSource.removeListener(this);
        }

        /**
         * Each status change updates the description first and then the visibility, so the
         * shield's content description always matches the latest status.
         */
        @Override
        public void onStatusChanged(SecurityStatus status) {
            getShieldContainer().setContentDescription(describeShield(status));
            refreshShield();
        }

        protected abstract View getShieldContainer();
    }

    private class HandsetShieldController extends ShieldController {
        HandsetShieldController(BisStatusSource statusSource, View.OnClickListener clickListener) {
            super(statusSource, clickListener);
        }

        @Override
        protected View getShieldContainer() {
            return BisShieldView.find(LaunchPadActivity.this);
        }
    }

    private class TabletShieldController extends ShieldController {
        TabletShieldController(BisStatusSource statusSource, View.OnClickListener clickListener) {
            super(statusSource, clickListener);

        }

        @Override
        protected View getShieldContainer() {
            return findViewById(R.id.bis_status_option_container);
        }
    }
}
