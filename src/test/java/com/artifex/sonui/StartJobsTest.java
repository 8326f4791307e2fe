/*
 * Checks the app's start-up path under Robolectric. The application object sets up the container,
 * the authorization listener and the launcher. The splash screen routes to the EULA screen, or
 * straight to the explorer once the EULA is agreed. Lock and unlock reach both the app and the
 * launcher, and the settings screen opened from the launch pad shows versions, log upload and the
 * about page. Helpers launch each activity through setup and then idle the main looper, so posted
 * work has run before any assertion. An agreement stored in shared preferences carries over
 * between steps within a test, which is what the second splash start relies on.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.viewpager.widget.ViewPager;

import com.artifex.solib.ConfigOptions;
import com.artifex.solib.a_2;
import com.picsel.tgv.app.smartoffice2gd.R;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.log.GDLogManager;
import com.solmetro.launcher.HostingApp;
import com.solmetro.launcher.LaunchPadActivity;
import com.solmetro.launcher.LauncherButtonController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start, splash, EULA, authorization and settings, run as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Looked up on each call rather than cached, so that under lazy application loading the first
     * call is what creates the application.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as posted authorization callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() creates, starts, resumes and shows the activity; idle then runs what those steps
        // posted.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return c.get();
    }

    /** Splash → the next screen it starts once authorized. */
    private Intent splashNext() {
        // Idles first, so start-up authorization has finished before the splash is created.
        idle();
        SplashActivity splash = launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Null if the splash started nothing.
        return shadowOf(splash).getNextStartedActivity();
    }

    private static String component(Intent i) {
        // Returns null for a null intent instead of throwing, so an assertion can report it.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void appStartRunsEveryStep() {
        // The application object must be the app's own class for the start-up steps to run.
        assertTrue(app() instanceof SOBBDApp);
        idle();
        // container init + auth listener, then the launcher install (HostingApp initialised, button manager made)
        assertTrue(AuthStateListener.getInstance().isAuthorized());
        assertSame(app(), HostingApp.getInstance().getContext());
        assertTrue(HostingApp.getInstance().isAuthorized());
        assertNotNull(LauncherButtonController.getButtonManager());
        assertEquals(app().getPackageName(), LauncherButtonController.getPackageName());
    }

    /** Device-management restrictions there before the start reach the app's options; the container's policy,
     *  applied once authorized, stands over them. */
    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void deviceRestrictionsReachTheOptionsAtStart() {
        // The device restrictions block copying to other apps and printing.
        Bundle restrictions = new Bundle();
        restrictions.putBoolean("preventCopyPasteToOtherApps", true);
        restrictions.putBoolean("preventPrinting", true);
        // the device's store (one for all of Robolectric's RestrictionsManagers), filled before the app exists
        shadowOf(Shadow.newInstanceOf(RestrictionsManager.class)).setApplicationRestrictions(restrictions);
        // With lazy loading on, this first call creates the application only after the
        // restrictions are stored.
        app();
        idle();
        // At start, the restrictions turn clipboard off and make o.A() false.
        ConfigOptions o = a_2.d();
        assertFalse(o.canClipboard());
        assertFalse(o.A());
        // Grants storage permission so the explorer can be launched, after which the container's
        // policy is checked.
        shadowOf((android.app.Application) app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch(BBDExplorerActivity.class, new Intent());
        // The same options object now has o.A() true from the policy, while clipboard stays off
        // from the device restriction.
        assertTrue("the container's policy allows printing", o.A());
        assertFalse(o.canClipboard());
    }

    @Test
    public void splashShowsEulaThenExplorerAndLaterExplorerStraight() {
        // First start: no agreement is stored, so the splash routes to the EULA.
        Intent eula = splashNext();
        assertEquals(EulaActivity.class.getName(), component(eula));
        EulaActivity first = launch(EulaActivity.class, eula);
        assertEquals(View.VISIBLE, first.findViewById(R.id.agree_screen).getVisibility());
        // The agree screen waits for the user and starts nothing on its own.
        assertEquals(null, shadowOf(first).getNextStartedActivity());
        first.findViewById(R.id.eulaAgreeButton).performClick();
        assertEquals(BBDExplorerActivity.class.getName(), component(shadowOf(first).getNextStartedActivity()));
        assertTrue(first.isFinishing());

        // next start: the agreement holds, so the EULA screen forwards straight to the explorer
        EulaActivity second = launch(EulaActivity.class, splashNext());
        assertEquals(BBDExplorerActivity.class.getName(), component(shadowOf(second).getNextStartedActivity()));
        assertTrue(second.isFinishing());
    }

    @Test
    public void eulaLicenceLinkToolbarAndLegacyAgreement() throws Exception {
        EulaActivity eula = launch(EulaActivity.class, new Intent());
        eula.findViewById(R.id.endUserLicenceAgreementLink).performClick();
        Intent content = shadowOf(eula).getNextStartedActivity();
        assertEquals(EulaContentActivity.class.getName(), component(content));
        EulaContentActivity text = launch(EulaContentActivity.class, content);
        assertTrue(((TextView) text.findViewById(R.id.eulaHtml)).getText().length() > 0);
        // The action bar shows the up affordance.
        assertTrue((text.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // the close button navigates up to the agree screen (Robolectric does not carry out navigateUpTo)
        assertTrue(shadowOf(text).clickMenuItem(android.R.id.home));
        // The declared parent of the content screen is the agree screen.
        assertEquals(EulaActivity.class.getName(), androidx.core.app.NavUtils.getParentActivityName(text));

        // the toolbar's navigation returns from the EULA views to the agree screen
        EulaFragment fragment = (EulaFragment) eula.getSupportFragmentManager().getFragments().get(0);
        fragment.showAgreeScreen(View.VISIBLE);
        Toolbar bar = eula.findViewById(R.id.top_bar);
        // The navigation button is found as the toolbar's ImageButton child, because it has no id.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertEquals(View.VISIBLE, eula.findViewById(R.id.agree_screen).getVisibility());
        assertEquals(View.GONE, bar.getVisibility());

        // an agreement stored by the older version is carried over
        app().getSharedPreferences("SOBBEPrefs", Context.MODE_PRIVATE).edit().putBoolean("SOBBEULAgreed", true).commit();
        EulaActivity legacy = launch(EulaActivity.class, new Intent());
        assertEquals(BBDExplorerActivity.class.getName(), component(shadowOf(legacy).getNextStartedActivity()));
        // Carrying the agreement over stores the current eula_version in the newer preferences.
        assertEquals(app().getResources().getInteger(R.integer.eula_version),
                app().getSharedPreferences("eulaPreferences", Context.MODE_PRIVATE).getInt("eulaAgreedVersion", 0));
    }

    @Test
    public void lockAndUnlockReachAppAndLauncher() {
        idle();
        LaunchPadActivity pad = launch(LaunchPadActivity.class, new Intent());
        // The launch pad stays open while the app is authorized.
        assertFalse(pad.isFinishing());
        // Locking clears authorization in both the app's listener and the launcher, and finishes
        // the launch pad.
        GDAndroid.getInstance().lock();
        idle();
        assertFalse(AuthStateListener.getInstance().isAuthorized());
        assertFalse(HostingApp.getInstance().isAuthorized());
        assertTrue(pad.isFinishing());
        // Unlocking restores authorization on both sides.
        GDAndroid.getInstance().unlock();
        idle();
        assertTrue(AuthStateListener.getInstance().isAuthorized());
        assertTrue(HostingApp.getInstance().isAuthorized());
    }

    @Test
    public void settingsFromLaunchPadVersionsAboutAndBack() {
        idle();
        // The explorer is launched first because the settings tab starts settings from it, as the
        // next-started check on the explorer shows.
        BBDExplorerActivity explorer = launch(BBDExplorerActivity.class, new Intent());
        LaunchPadActivity pad = launch(LaunchPadActivity.class, new Intent());
        pad.findViewById(R.id.launchpad_tab_settings).performClick();
        idle();
        Intent settings = shadowOf(explorer).getNextStartedActivity();
        assertEquals(BBSettings.class.getName(), component(settings));
        BBSettings screen = launch(BBSettings.class, settings);

        // The container library version comes from GDAndroid; the launcher and analytics versions
        // are fixed strings.
        assertEquals(GDAndroid.getVersion(), ((com.artifex.sonui.editor.SOTextView) screen.findViewById(R.id.dynamics_version)).getText().toString());
        assertEquals("3.2.0.204", ((com.artifex.sonui.editor.SOTextView) screen.findViewById(R.id.launcher_version)).getText().toString());
        assertEquals("1.0.0.0", ((com.artifex.sonui.editor.SOTextView) screen.findViewById(R.id.analytics_version)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.settings_spark_group).getVisibility());
        // The counter is read before and after the click, so earlier upload requests do not affect
        // the check.
        int uploads = GDLogManager.getInstance().uploadsRequested();
        screen.findViewById(R.id.settings_uploadlogs).performClick();
        assertEquals(uploads + 1, GDLogManager.getInstance().uploadsRequested());

        ViewPager pager = screen.findViewById(R.id.settings_pager);
        screen.findViewById(R.id.settings_about).performClick();
        idle();
        // About moves the pager to page 1, which shows the EULA text.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((TextView) screen.findViewById(R.id.eulaText)).getText().length() > 0);
        // The first back returns the pager to page 0 and keeps the screen open; only a back from
        // page 0 finishes it.
        screen.findViewById(R.id.settings_back).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.settings_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
