/*
 * Drives the launch pad activity under Robolectric the way a user would. Each test opens the pad
 * and acts only through views, popup menus and drops. setUp first resets the launcher's static
 * singletons by reflection. It then installs fake packages and service providers, and clears any
 * stored ordering and policy flags. Every helper idles the main looper after it acts, so posted
 * work lands before the assertions. itemView lays the grid out at a fixed size so its children
 * exist. drop builds a DragEvent by reflection and hands it to the target's own drag listener.
 */
package com.solmetro.launcher;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.picsel.tgv.app.smartoffice2gd.R;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDServiceProvider;
import com.solmetro.gd.GDServiceType;
import com.solmetro.gd.icc.GDService;
import com.solmetro.launcher.button.LauncherButtonView;
import com.solmetro.launcher.cache.JsonPrefs;
import com.solmetro.launcher.controller.LauncherController;
import com.solmetro.launcher.controller.LauncherItem;
import com.solmetro.launcher.geometry.Point2;
import com.solmetro.launcher.geometry.PointF;
import com.solmetro.launcher.json.AppItemSerializer;
import com.solmetro.launcher.json.IconArraySerializer;
import com.solmetro.launcher.launchpad.LaunchpadMode;
import com.solmetro.launcher.launchpad.adapter.LaunchpadAdapter;
import com.solmetro.launcher.launchpad.model.LaunchPadItem;
import com.solmetro.launcher.model.Config;
import com.solmetro.launcher.model.Item;
import com.solmetro.launcher.personalization.DefaultOrderProvider;
import com.solmetro.launcher.policy.PolicyManager;
import com.solmetro.launcher.webapp.BrowserWebApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch pad jobs, as a user meets them with the pad opened from an app screen while authorized. */
@RunWith(RobolectricTestRunner.class)
public class LaunchPadJobsTest {
    /**
     * The only package installed with a resource-package entry pointing at this app, so its
     * launcher sections come from this app's resources. It is also the prefix of the policy flag
     * and the address the ICC launch call is checked against.
     */
    private static final String FILES = "com.example.files";
    private Application app;

    /**
     * The order matters: singletons are cleared first, so the next getInstance builds them fresh.
     * Packages go in before the stored ordering and policies are cleared, so the rebuilt lists see
     * them.
     */
    @Before
    public void setUp() throws Exception {
        // The launcher keeps its controller and package receiver in statics; each test starts a fresh app.
        for (Class<?> c : new Class<?>[]{LauncherController.class, com.solmetro.launcher.controller.PackagesUpdateReceiver.class}) {
            // getDeclaredField throws if either class has no static field named instance, and that
            // would fail every test here in setUp.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        // Lets work posted during application start run before packages are installed, so that
        // work cannot act on a half-installed state.
        idle();
        // Another container app with a launch service; its launcher items are read from this app's raw/launcher_sections.
        install(FILES, "Files", app.getPackageName());
        // ShadowPackageManager.resources is a static map keyed by package name. Mapping FILES to
        // this app's resources lets a lookup of that package's resources succeed.
        ShadowPackageManager.resources.put(FILES, app.getResources());
        for (String name : new String[]{"Mail", "Notes", "Chat"}) {
            String pkg = "com.example." + name.toLowerCase();
            install(pkg, name, null);
            GDAndroid.getInstance().addServiceProvider(new GDServiceProvider(pkg, pkg, name, "1.0.0.0", null)
                    .addService("com.example.view", "1.0.0.0", GDServiceType.GD_SERVICE_TYPE_APPLICATION));
        }
        idle();
        // No policy flags and the default order, whatever an earlier test left in the launcher's stores.
        LauncherController.getInstance().getBuilder().clearCustomOrdering();
        // An empty flag map permits no featured section, so the NEW tab stays empty unless a test
        // applies its own Config.
        PolicyManager.getInstance().applyPolicies(new Config("launcher", Collections.<String, Boolean>emptyMap(), Collections.<String, String>emptyMap()));
        idle();
    }

    /**
     * The non-localized label lets the title be read without string resources. With resPkg null no
     * metadata bundle is attached. The MAIN/LAUNCHER filter on a Main activity makes the package
     * show up in launcher-intent queries.
     */
    private void install(String pkg, String label, String resPkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        if (resPkg != null) {
            info.applicationInfo.metaData = new Bundle();
            info.applicationInfo.metaData.putString("GOOD_LAUNCHER_RES_PKG", resPkg);
        }
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        // The IfNotPresent form avoids registering the same component twice for one package.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * A single idle may leave tasks that were posted by tasks it ran. Five passes is a fixed
     * bound, not a wait on a condition, so a longer chain of posts would still be pending
     * afterwards.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * setup() takes the activity through create, start and resume. The pad may call finish during
     * these steps, which is how the locked case is detected.
     */
    private static LaunchPadActivity openPad() {
        LaunchPadActivity pad = Robolectric.buildActivity(LaunchPadActivity.class).setup().get();
        idle();
        return pad;
    }

    /**
     * Titles are taken in adapter order, so comparing the result to a list checks the order as
     * well as the content.
     */
    private static List<String> titles(LaunchpadAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (LaunchPadItem item : adapter.getItems()) {
            out.add(item.getAppInfo().getTitle());
        }
        return out;
    }

    /**
     * Exact 1080x1920 measure and layout make the RecyclerView create its child views. Only items
     * laid out on that screen are children, so an item beyond it throws AssertionError even though
     * it is in the adapter.
     */
    private static View itemView(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.appName);
            // getText returns a CharSequence, so contentEquals compares the characters rather than
            // object identity.
            if (name != null && title.contentEquals(name.getText())) {
                return child;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** A system drop of the dragged item view on the target view. */
    private static void drop(View target, View dragged) throws Exception {
        // Takes the obtain overload with the most parameters, because the parameter list differs
        // between platform levels. Every argument then gets a type default: 0 for int, 0f for
        // float, false for boolean and null otherwise.
        Method obtain = null;
        for (Method m : DragEvent.class.getDeclaredMethods()) {
            if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount())) {
                obtain = m;
            }
        }
        Class<?>[] types = obtain.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = types[i] == int.class ? 0 : types[i] == float.class ? 0f : types[i] == boolean.class ? false : null;
        }
        // The first parameter is taken to be the action in every overload.
        args[0] = DragEvent.ACTION_DROP;
        // The only Object parameter of the longest overload is the local state, so the dragged
        // view arrives where getLocalState() reads it.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Object.class) {
                args[i] = dragged;
            }
        }
        obtain.setAccessible(true);
        // Robolectric has no drag session, so the drop is handed to the target's registered listener as the platform would.
        Object info = org.robolectric.util.ReflectionHelpers.callInstanceMethod(target, "getListenerInfo");
        View.OnDragListener listener = org.robolectric.util.ReflectionHelpers.getField(info, "mOnDragListener");
        // The assertion requires the listener to return true, meaning the drop was accepted and
        // not just delivered.
        assertTrue(listener.onDrag(target, (DragEvent) obtain.invoke(null, args)));
        idle();
    }

    private static PopupMenu editMenu(LaunchPadActivity pad) {
        // Relies on the click showing a PopupMenu. If it shows none, getLatestPopupMenu returns
        // null or a menu left from an earlier click.
        pad.findViewById(R.id.edit_mode_more_options).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu menu, int id) {
        MenuItem item = menu.getMenu().findItem(id);
        // Calls the menu's click listener directly instead of tapping a shown menu. findItem gives
        // null for an id that is not in the menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        idle();
    }

    @Test
    public void padOpensOnlyWhileAuthorizedShowsSectionsAndClosesOnLock() {
        // Locking before the pad exists checks the start-up path: the activity finishes during
        // setup.
        GDAndroid.getInstance().lock();
        idle();
        assertTrue(openPad().isFinishing());

        GDAndroid.getInstance().unlock();
        idle();
        LaunchPadActivity pad = openPad();
        assertFalse(pad.isFinishing());
        List<String> apps = titles(pad.appsAdapter);
        // containsAll rather than equality, because the grid also holds this app's own entry and
        // possibly others.
        assertTrue(apps.toString(), apps.containsAll(Arrays.asList("Files", "Mail", "Notes", "Chat")));
        assertEquals(View.VISIBLE, pad.findViewById(R.id.appsRecyclerView).getVisibility());
        // No favourites yet: the favourites row is hidden.
        assertEquals(View.GONE, pad.findViewById(R.id.favoritesContainer).getVisibility());

        // A provider package removed (then added) leaves (and rejoins) the grid.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
        idle();
        assertFalse(titles(pad.appsAdapter).contains("Notes"));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
        idle();
        assertTrue(titles(pad.appsAdapter).contains("Notes"));

        // Locking while the pad is open closes it, without reopening it.
        GDAndroid.getInstance().lock();
        idle();
        assertTrue(pad.isFinishing());
    }

    @Test
    public void searchFiltersByTitlePrefixAndHidesFavourites() throws Exception {
        LaunchPadActivity pad = openPad();
        // Mail is moved into favourites first, so the test can check that search hides a non-empty
        // favourites row.
        choose(editMenu(pad), R.id.enableEditFavorites);
        drop(pad.findViewById(R.id.favoritesContainer), itemView((RecyclerView) pad.findViewById(R.id.appsRecyclerView), "Mail"));
        pad.findViewById(R.id.edit_mode_done).performClick();
        idle();
        assertEquals(View.VISIBLE, pad.findViewById(R.id.favoritesContainer).getVisibility());

        pad.findViewById(R.id.searchButton).performClick();
        ((TextView) pad.findViewById(R.id.search_edit_text)).setText("nO");
        idle();
        assertEquals(Collections.singletonList("Notes"), titles(pad.appsAdapter));
        assertEquals(View.GONE, pad.findViewById(R.id.favoritesContainer).getVisibility());

        ((TextView) pad.findViewById(R.id.search_edit_text)).setText("");
        idle();
        // Mail is absent here because it now sits in the favourites row, not in the grid.
        assertTrue(titles(pad.appsAdapter).containsAll(Arrays.asList("Files", "Notes", "Chat")));
        assertEquals(View.VISIBLE, pad.findViewById(R.id.favoritesContainer).getVisibility());
    }

    @Test
    public void editModesReorderMoveFavouritesRestoreAndReload() throws Exception {
        LaunchPadActivity pad = openPad();
        RecyclerView grid = pad.findViewById(R.id.appsRecyclerView);
        List<String> before = titles(pad.appsAdapter);
        // A long click on an item enters reordering mode and shows the edit bar.
        assertTrue(itemView(grid, "Chat").performLongClick());
        assertEquals(LaunchpadMode.REORDERING, pad.movementMode);
        assertEquals(View.VISIBLE, pad.findViewById(R.id.edit_mode_container).getVisibility());
        // The default order offers no restore.
        assertFalse(editMenu(pad).getMenu().findItem(R.id.restore_order).isVisible());

        // Edit favourites: items move from the grid to the favourites row, up to favorites_count.
        choose(editMenu(pad), R.id.enableEditFavorites);
        int cap = pad.getResources().getInteger(R.integer.favorites_count);
        // Every title from the starting grid is dropped in turn. Past favorites_count the drops
        // stop moving items. For example, with five items and a cap of 4, the favourites row ends
        // with 4 items and the grid with 1.
        for (String title : before) {
            drop(pad.findViewById(R.id.favoritesContainer), itemView(grid, title));
        }
        assertEquals(Math.min(cap, before.size()), pad.favoritesAdapter.getItems().size());
        assertEquals(before.size() - pad.favoritesAdapter.getItems().size(), pad.appsAdapter.getItems().size());

        // Done saves the order; now it is not the default, so Restore order shows and restores it.
        pad.findViewById(R.id.edit_mode_done).performClick();
        idle();
        assertEquals(LaunchpadMode.NORMAL, pad.movementMode);
        // Re-enters edit mode through the activity's long-click handler, so the edit bar and its
        // menu button are back.
        pad.onLongClick(grid);
        PopupMenu menu = editMenu(pad);
        assertTrue(menu.getMenu().findItem(R.id.restore_order).isVisible());
        choose(menu, R.id.restore_order);
        // Restoring the default order empties favourites and returns every item to the grid.
        assertEquals(0, pad.favoritesAdapter.getItems().size());
        assertEquals(before.size(), pad.appsAdapter.getItems().size());

        // Reload asks the web apps service again and reports the outcome.
        ShadowToast.reset();
        choose(editMenu(pad), R.id.reload);
        // The reload runs off the main thread, so this waits in real time: up to 50 rounds of 100
        // ms, about 5 seconds, idling each round so the toast can be posted. Either message
        // passes, because the test only checks that an outcome is reported.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            idle();
        }
        String text = ShadowToast.getTextOfLatestToast();
        assertTrue(String.valueOf(text), pad.getString(R.string.drag_mode_reload_fail).equals(text)
                || pad.getString(R.string.drag_mode_reload_success).equals(text));
    }

    @Test
    public void tapLaunchesAppsQuickActionsAndOwnItems() {
        // A policy flag permits the Files app's featured item: it shows under the NEW tab.
        PolicyManager.getInstance().applyPolicies(new Config("launcher",
                Collections.singletonMap(FILES + ".new_document", true), Collections.<String, String>emptyMap()));
        idle();
        LaunchPadActivity pad = openPad();
        View newTab = pad.findViewById(R.id.launchpad_tab_new);
        assertEquals(View.VISIBLE, newTab.getVisibility());
        newTab.performClick();
        idle();
        RecyclerView actions = pad.findViewById(R.id.create_new_recycler_view);
        assertNotNull(actions);
        // Same fixed layout as itemView, so the action list has a child to tap.
        actions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        actions.layout(0, 0, 1080, 1920);
        assertEquals(1, actions.getChildCount());
        // Another container app's section goes over the ICC launch service.
        GDService.clearCalls();
        actions.getChildAt(0).performClick();
        idle();
        GDService.Call call = GDService.calls().get(GDService.calls().size() - 1);
        assertEquals("com.solmetro.gdservice.launch", call.service);
        assertEquals(FILES, call.address);
        assertTrue(pad.isFinishing());

        // An installed app starts by its launch intent.
        pad = openPad();
        itemView((RecyclerView) pad.findViewById(R.id.appsRecyclerView), "Mail").performClick();
        // The started intent is read from the shadow; the real activity is never started. Only its
        // component's package is checked.
        Intent started = shadowOf(pad).getNextStartedActivity();
        assertEquals("com.example.mail", started.getComponent().getPackageName());
        assertTrue(pad.isFinishing());

        // This app's own entry brings the user back into the app.
        pad = openPad();
        // Uses the label the launcher itself reports, so the lookup does not depend on the app's
        // actual name.
        String own = LauncherController.getAppLabel();
        itemView((RecyclerView) pad.findViewById(R.id.appsRecyclerView), own).performClick();
        assertTrue(pad.isFinishing());
    }

    @Test
    public void profileRowAndButtonLookOnThePad() {
        LaunchPadActivity pad = openPad();
        // No NEW tab without quick actions.
        assertEquals(View.INVISIBLE, pad.findViewById(R.id.launchpad_tab_new).getVisibility());
        View photo = pad.findViewById(R.id.profilePhoto);
        assertNotNull(((android.widget.ImageView) photo).getDrawable());
        // On the pad the launcher button is opaque.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(1.0f, pad.findViewById(R.id.launchpadButtonContainer).getAlpha(), 0.01f);
        // Its tap closes the pad.
        pad.findViewById(R.id.launchpadButton).performClick();
        assertTrue(pad.isFinishing());
    }

    @Test
    public void listsTakeChangesOnTheMainThreadAndIgnoreTapsBeforeLayout() throws Exception {
        PolicyManager.getInstance().applyPolicies(new Config("launcher",
                Collections.singletonMap(FILES + ".new_document", true), Collections.<String, String>emptyMap()));
        idle();
        LaunchPadActivity pad = openPad();
        pad.findViewById(R.id.launchpad_tab_new).performClick();
        idle();
        RecyclerView actions = pad.findViewById(R.id.create_new_recycler_view);
        actions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        actions.layout(0, 0, 1080, 1920);
        // Reads the controller the pad already uses, without calling getInstance.
        LauncherController controller = LauncherController.peekInstance();

        // A tap right after a refresh, before the next layout, launches nothing and does not crash.
        controller.getSectionStorage().setItems(controller.getSectionStorage().getItems());
        GDService.clearCalls();
        actions.getChildAt(0).performClick();
        // No ICC call and no finish: a tap in the window before the next layout is dropped.
        assertTrue(GDService.calls().isEmpty());
        assertFalse(pad.isFinishing());

        // A change from another thread (a sync reply) reaches the lists on the main thread, with their refresh.
        int apps = pad.appsAdapter.getItemCount();
        // Both setters run on a plain thread. The counts read right after join show that nothing
        // reached the adapters yet; only after the main looper idles do both lists become empty.
        Thread sync = new Thread(() -> {
            controller.getAdapter().setItems(Collections.<LauncherItem>emptyList());
            controller.getSectionStorage().setItems(Collections.<LauncherItem>emptyList());
        });
        sync.start();
        sync.join();
        assertEquals(apps, pad.appsAdapter.getItemCount());
        assertEquals(1, actions.getAdapter().getItemCount());
        idle();
        assertEquals(0, pad.appsAdapter.getItemCount());
        assertEquals(0, actions.getAdapter().getItemCount());
    }

    @Test
    public void defaultOrderHoldsAndStoredOrderIconsAndPrefsReadBack() {
        // The kept default order gives an unlisted web app the same place however often it orders.
        List<LauncherItem> apps = new ArrayList<>();
        for (LaunchPadItem item : openPad().appsAdapter.getItems()) {
            apps.add(item.getAppInfo());
        }
        apps.add(0, new BrowserWebApp(null, "Wiki", "https://wiki.example.com/", "w1"));
        DefaultOrderProvider order = new DefaultOrderProvider();
        // 600 rounds on the same list catch an order that changes between calls. A web app that is
        // unknown to the default order is always put last, at index size minus 1, even though it
        // was inserted first.
        for (int i = 0; i < 600; i++) {
            assertEquals(apps.size() - 1, (int) order.createIndexer(apps).indexOf(apps.get(0)));
        }

        // A stored order with a group reads back whole, its app with its id.
        Item mail = new Item(Item.ItemType.Application, null, true, "com.example.mail.Main", Collections.<Item>emptyList());
        AppItemSerializer items = new AppItemSerializer();
        // A group holding one application item is serialized and read back. The child's key must
        // survive the round trip.
        Item back = (Item) items.deserialize(items.serialize(new Item(Item.ItemType.Group, "Work", false, null, Collections.singletonList(mail))));
        assertEquals("com.example.mail.Main", back.children.get(0).key);

        // An icons reply with a bad entry after the first gives no icons, not a part-filled array.
        assertNull(new IconArraySerializer().deserialize("{\"respBody\":{\"icons\":[{\"Id\":\"a1\",\"icon\":\"x\"},{\"icon\":\"y\"}]}}"));

        // A preference never stored reads as the given default.
        assertEquals("", new JsonPrefs("{}").getString("webAppsJson", ""));
    }

    @Test
    public void searchKeepsTapsInsideTheFieldAndBadgeUnbinds() {
        LaunchPadActivity pad = openPad();
        pad.findViewById(R.id.searchButton).performClick();
        TextView field = pad.findViewById(R.id.search_edit_text);
        field.setText("nO");
        idle();
        assertTrue(field.isFocused());
        // The search bar sits at an offset on screen; a tap inside the field near its right edge keeps the search.
        pad.findViewById(R.id.search_container).setPadding(100, 0, 0, 0);
        View decor = pad.getWindow().getDecorView();
        // Measures and lays out again at the decor's current size, so the new padding takes effect
        // before locations are read.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        int[] at = new int[2];
        field.getLocationInWindow(at);
        // Two pixels inside the right edge, at mid-height, in window coordinates, which are the
        // coordinates the decor dispatches in.
        float x = at[0] + field.getWidth() - 2;
        float y = at[1] + field.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("nO", field.getText().toString());

        // The launcher button's badge unbinds from its model.
        ((LauncherButtonView) pad.findViewById(R.id.launchpadButtonContainer)).getBadgeView().bindViewModel(null);

        // Equal button positions are one key.
        assertEquals(1, new HashSet<>(Arrays.asList(new Point2(3, 4), new Point2(3, 4))).size());
        assertEquals(1, new HashSet<>(Arrays.asList(new PointF(3f, 4f), new PointF(3f, 4f))).size());
    }
}
