/*
 * One Robolectric test runs several small container helpers in turn and checks each result: swipe
 * detection, forwarding of location and primer events, log forwarding, the geo-unblock enforcer
 * and attribute lookup.
 */
package com.solmetro.gd;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.garrobex.analytics.analyticsengine.GdAnalyticsReceiver;
import com.solmetro.gd.geo.GeoUnblockManager;
import com.solmetro.gd.geounblock.GeoUnblockEnforcer;
import com.solmetro.gd.gestures.PrimerUpdateListener;
import com.solmetro.gd.gestures.SwipeRightProvider;
import com.solmetro.gd.listeners.LocationListeners;
import com.solmetro.gd.sisbridge.LocationEventForwarder;
import com.solmetro.gd.sisbridge.LogForwarder;
import com.solmetro.gd.sysutil.AttributeResolver;
import com.solmetro.gd.ui.utils.sis.LocationDialogListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GdHelpersJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Feeds one gesture to the listener with no view: down at (100, 100), a move to the halfway
     * point at 20 ms and up at (100 + dx, 100 + dy) at 40 ms.
     */
    private static void drag(View.OnTouchListener l, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        l.onTouch(null, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        l.onTouch(null, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100 + dy / 2, 0));
        l.onTouch(null, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    @Test
    public void smallHelpersDoWhatTheySay() throws Exception {
        final int[] swipes = {0};
        View.OnTouchListener touch = new SwipeRightProvider().getOnTouchListenerForSwipeRight(app, () -> swipes[0]++);
        // Of the three drags, only the first, 300 px right with 10 px of drift, may count; the
        // leftward drag and the 50 px one must not.
        drag(touch, 300, 10);
        drag(touch, -300, 10);
        drag(touch, 50, 0);
        assertEquals(1, swipes[0]);

        final List<String> seen = new ArrayList<>();
        LocationListeners.setLocationListener(new LocationDialogListener() {
            public void onLocationSettingsUpdated(boolean ok) { seen.add("settings " + ok); }
            public void onLocationPermissionUpdated(boolean ok) { seen.add("permission " + ok); }
        });
        LocationListeners.setPrimerListener(code -> seen.add("primer " + code));
        LocationEventForwarder forwarder = new LocationEventForwarder();
        forwarder.onLocationSettingsUpdated(true);
        forwarder.onLocationPermissionUpdated(false);
        forwarder.onPrimerUpdated(7);
        // The events reach the listeners synchronously and in the order the forwarder was called.
        assertEquals(List.of("settings true", "permission false", "primer 7"), seen);

        new LogForwarder().w("SisTag", "forwarded");
        // ShadowLog keeps Log calls per tag, so the first entry for the tag is the forwarded
        // message.
        assertEquals("forwarded", ShadowLog.getLogsForTag("SisTag").get(0).msg);

        int unblocks = GeoUnblockManager.getInstance().unblocks();
        // The enforcer runs only after the engine has been unlocked once, and it must then add
        // exactly one unblock.
        for (long end = System.currentTimeMillis() + 5000; !GdAnalyticsReceiver.getInstance().isUnlockedOnce(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("not unlocked");
        }
        new GeoUnblockEnforcer().enforce();
        assertEquals(unblocks + 1, GeoUnblockManager.getInstance().unblocks());

        AttributeResolver r = AttributeResolver.getInstance();
        // The second argument picks the lookup. With s the key is read as a system property. With
        // j it is read as a static field by class and field name, and an unknown field gives an
        // empty string. With n, ro.product.model gives Build.MODEL.
        assertEquals(System.getProperty("java.version"), r.resolve("java.version", "s"));
        assertEquals(String.valueOf(Integer.MAX_VALUE), r.resolve("java.lang.Integer.MAX_VALUE", "j"));
        assertEquals("", r.resolve("no.such.Field", "j"));
        assertEquals(android.os.Build.MODEL, r.resolve("ro.product.model", "n"));
    }
}
