/*
 * Checks the floating launcher button that appears over the app's host screens. launch builds an
 * activity through to resume, then moves the main looper 300 ms ahead, so the button's attach work
 * and short animations have run. The first test follows one button across screens: it is shown on
 * one host and absent on another, a drop moves it, and the next host places it where it was left.
 * A tap there starts the pad, and a screen that sets its content late still keeps it. The second
 * test steps the looper one task at a time and records each distinct alpha and badge state after a
 * threat change.
 */
package com.solmetro.launcher;

import android.Manifest;
import android.app.Activity;
import android.content.ClipDescription;
import android.content.Intent;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.artifex.sonui.BBDExplorerActivity;
import com.artifex.sonui.BBSettings;
import com.artifex.sonui.EulaActivity;
import com.garrobex.analytics.analyticsengine.a;
import com.picsel.tgv.app.smartoffice2gd.R;
import com.solmetro.gd.GDAndroid;
import com.solmetro.launcher.button.LauncherButtonView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The floating launcher button over the app's host screens. */
@RunWith(RobolectricTestRunner.class)
public class LauncherButtonJobsTest {

    /**
     * An empty Intent is enough for the hosts used here. The 300 ms advance runs posted and short
     * delayed work, but not anything scheduled later than that.
     */
    private static <T extends Activity> T launch(Class<T> cls) {
        T a = Robolectric.buildActivity(cls, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return a;
    }

    @Test
    public void buttonOverHostsMovesStaysAndOpensPad() {
        shadowOf(Looper.getMainLooper()).idle();
        EulaActivity eula = launch(EulaActivity.class);
        LauncherButtonView button = LauncherButtonView.fromActivity(eula);
        assertEquals(View.VISIBLE, button.getVisibility());
        // fromActivity gives null on a screen without the button, which is what BBSettings is
        // expected to be.
        assertNull(LauncherButtonView.fromActivity(launch(BBSettings.class)));

        // dragged and dropped on the overlay: the button moves there
        float startX = button.getX();
        ((ViewGroup) button.getParent()).dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX(60).setY(80).setClipDescription(new ClipDescription("launcher", new String[]{LauncherButtonController.LAUNCHER_MIME})).build());
        // The x position must move by more than one pixel from where it started.
        assertNotEquals(startX, button.getX(), 1);

        // the next host screen shows it where it was left; a tap opens the launch pad
        EulaActivity next = launch(EulaActivity.class);
        LauncherButtonView moved = LauncherButtonView.fromActivity(next);
        // Both coordinates match within a pixel, so the next host reuses the stored position
        // instead of a default one.
        assertEquals(button.getX(), moved.getX(), 1);
        assertEquals(button.getY(), moved.getY(), 1);
        moved.findViewById(R.id.launchpadButton).performClick();
        assertEquals(LaunchPadActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());

        // the explorer sets its content once authorization reaches it, after it resumed: the button stays over it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BBDExplorerActivity explorer = launch(BBDExplorerActivity.class);
        assertNotNull(explorer.findViewById(R.id.fileListView));
        assertEquals(View.VISIBLE, LauncherButtonView.fromActivity(explorer).getVisibility());
    }

    @Test
    public void buttonIsHalfOnHostsAndBadgeActionsRunOneAtATime() throws Exception {
        GDAndroid.getInstance().grantEntitlement("com.garrobex.entitlement.geoanalytics", "1.0.0.0");
        // Waits in real time, up to 250 rounds of 20 ms, about 5 seconds, until a.f() returns
        // true, idling the main looper each round.
        for (int i = 0; i < 250 && !a.f(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LauncherButtonView button = LauncherButtonView.fromActivity(launch(EulaActivity.class));

        // A new threat level queues: opaque, change the badge, pulse it, back to half; each starts when the one before ends.
        com.solmetro.gd.ehpqm.psj.setThreatState("CRITICAL", new JSONObject());
        // The list starts at "half NONE", the state before the threat change, so only changes from
        // it are added.
        List<String> seen = new ArrayList<>(Collections.singletonList("half NONE"));
        // Runs queued tasks one by one while any remain scheduled, capped at 3000, so each
        // intermediate state can be seen.
        for (int i = 0; i < 3000 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            // Alpha is compared exactly with 1 and 0.5, so any in-between value counts as fading.
            // Fading states and repeats are skipped, which leaves only the settled steps. The
            // expected list shows the order: opaque first, then the badge change, then back to
            // half.
            String state = (button.getAlpha() == 1f ? "opaque " : button.getAlpha() == 0.5f ? "half " : "fading ")
                    + button.getBadgeView().getViewModel().getStatus();
            if (!state.startsWith("fading") && !state.equals(seen.get(seen.size() - 1))) seen.add(state);
        }
        assertEquals(Arrays.asList("half NONE", "opaque NONE", "opaque CRITICAL", "half CRITICAL"), seen);
    }
}
