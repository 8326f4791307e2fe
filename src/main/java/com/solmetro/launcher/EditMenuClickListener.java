/*
 * Opens the edit-mode popup menu, anchored at a fixed view of the launch-pad activity, and applies
 * the chosen action to that activity. Before the menu shows, items are hidden according to the
 * current state. Restore-order appears only when the builder reports the ordering is not up to
 * date. Each mode entry appears only when the activity is not already in that mode.
 */
package com.solmetro.launcher;

import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.solmetro.launcher.controller.LauncherController;
import com.solmetro.launcher.launchpad.LaunchpadMode;
import com.solmetro.launcher.webapps.WebAppsManager;
import com.picsel.tgv.app.smartoffice2gd.R;

class EditMenuClickListener implements View.OnClickListener {
    final LaunchPadActivity activity;

    EditMenuClickListener(LaunchPadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The themed wrapper makes the popup use the LaunchpadPopUpStyle theme instead of the
        // view's own theme.
        ContextThemeWrapper themedContext = new ContextThemeWrapper(v.getContext(), R.style.LaunchpadPopUpStyle);

        final PopupMenu menu = new PopupMenu(themedContext, activity.findViewById(R.id.editModeOptionsOriginPoint));
        menu.inflate(R.menu.edit_mode_menu);

        // When this is true the restore-order item is hidden, because there is no custom order to
        // clear.
        final boolean isOrderDefault = activity.launcherController.getBuilder().isOrderingUpToDate();
        menu.getMenu().findItem(R.id.restore_order).setVisible(!isOrderDefault);

        menu.getMenu().findItem(R.id.enableReordering)
                .setVisible(activity.movementMode != LaunchpadMode.REORDERING);
        menu.getMenu().findItem(R.id.enableEditFavorites)
                .setVisible(activity.movementMode != LaunchpadMode.MOVE_OUTSIDE);

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.enableReordering) {
                    activity.hideQuickActions();
                    LaunchPadActivity.setMovementMode(activity, LaunchpadMode.REORDERING);
                    activity.updateEditTitles(LaunchpadMode.REORDERING);
                } else if (item.getItemId() == R.id.enableEditFavorites) {
                    // The favorites pane is updated before the mode switches to MOVE_OUTSIDE.
                    LaunchPadActivity.updateFavoritesPane(activity);
                    LaunchPadActivity.setMovementMode(activity, LaunchpadMode.MOVE_OUTSIDE);
                    activity.updateEditTitles(LaunchpadMode.MOVE_OUTSIDE);
                } else if (item.getItemId() == R.id.restore_order) {
                    activity.launcherController.getBuilder().clearCustomOrdering();
                } else if(item.getItemId() == R.id.reload) {
                    LauncherController controller = activity.launcherController;
                    // Reload throws NullPointerException explicitly when the activity has no
                    // controller, before any loading starts.
                    if (controller == null)
                        throw new NullPointerException();

                    WebAppsManager.getInstance().loadWebApps(controller, true);
                }
                // Returns false for every item, so the click is reported as not handled.
                return false;
            }
        });
        menu.show();
    }
}
