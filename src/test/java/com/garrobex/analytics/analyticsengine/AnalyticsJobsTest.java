/*
 * Robolectric tests that drive the analytics engine singleton from the container side (entitlement
 * grants, threat-state changes, timezone broadcasts, server address updates, lock and unlock,
 * configuration updates and push-token requests) and then check the engine, its storage and the
 * registered listeners. The tests share process-wide singletons and static fields, so each test
 * first waits for or resets the state it starts from. Broadcasts and posted work run when the main
 * looper is idled, so every wait goes through await or an explicit idle.
 */
package com.garrobex.analytics.analyticsengine;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDAppResultCode;
import com.solmetro.gd.transfer.rodxq;
import com.solmetro.gd.transfer.tfpzj;
import com.solmetro.gd.ui.GDInternalActivity;
import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.security.AnalyticsStatusSource;
import com.solmetro.launcher.security.BisStatusSource;
import com.solmetro.launcher.security.BisStatusSourceFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GDAndroid gd = GDAndroid.getInstance();
    private final GdAnalyticsReceiver engine = GdAnalyticsReceiver.getInstance();

    /**
     * Checks done first and returns at once if it already holds. Otherwise it idles the main
     * looper, fails once more than ms have passed, sleeps 20 ms and checks again, so 5000 ms
     * allows about 250 rounds.
     */
    static void await(long ms, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    @Test
    public void publicApiFollowsEngineEntitlementAndThreatState() throws Exception {
        // Waits for the not-entitled state first, so the grant below is what changes it.
        await(5000, () -> !engine.isBisEntitled());
        // Read with the static flag off and then on, so the expected value before any entitlement
        // holds either way; the flag stays true for the rest of the test.
        BlackberryAnalyticsCommon.sdkInitialized = false;
        assertNull(a.e());
        BlackberryAnalyticsCommon.sdkInitialized = true;
        assertNull(a.e());
        assertNull(a.d());
        assertFalse(a.f());
        final List<Intent> got = new ArrayList<>();
        // Both receivers are registered before the threat state changes; registered later, they
        // would miss the broadcast and the wait below would time out.
        AnalyticsApi.registerBisReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { got.add(i); }
        }, new IntentFilter("com.garrobex.analytics.THREAT_STATE_CHANGE"));
        final List<SecurityStatus> shield = new ArrayList<>();
        AnalyticsStatusSource.registerReceiver();
        BisStatusSource source = BisStatusSourceFactory.create();
        source.addListener(shield::add);

        gd.grantEntitlement("com.garrobex.entitlement.geoanalytics", "1.0.0.0");
        await(5000, a::f);
        assertTrue(source.isEnabled());
        assertNull(a.e());
        // One call sets the overall level to HIGH and passes a details object whose geozone level
        // is MEDIUM; both receivers must have seen it before the checks run.
        com.solmetro.gd.ehpqm.psj.setThreatState("HIGH", new JSONObject().put("geozoneRiskLevel", "MEDIUM"));
        await(2000, () -> !got.isEmpty() && !shield.isEmpty());
        assertEquals("HIGH", a.e());
        assertEquals("MEDIUM", a.d().getString("geozoneRiskLevel"));
        // Takes the newest status, as the list keeps every notification in arrival order.
        assertEquals(SecurityStatus.HIGH, shield.get(shield.size() - 1));
        // The first detail status follows the geozone level from the details object, not the
        // overall HIGH.
        assertEquals(SecurityStatus.MEDIUM, source.getStatusDetails().getStatus(0));

        // With the engine enabled the Versions page keeps its analytics settings button, which opens the settings screen.
        com.artifex.sonui.BBSettings settings = org.robolectric.Robolectric.buildActivity(com.artifex.sonui.BBSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.findViewById(com.picsel.tgv.app.smartoffice2gd.R.id.settings_spark).performClick();
        assertEquals(GDInternalActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void timezoneChangeStoresZoneAndFlushes() throws Exception {
        // The default zone is process-wide, so it is restored in finally even when an assertion
        // fails.
        TimeZone before = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            int flushes = AnalyticsHost.RECORDER.flushes();
            // Two identical change broadcasts while the zone stays the same must lead to exactly
            // one flush: with n flushes before, n + 1 are expected after idling.
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Asia/Tokyo", AnalyticsStorage.getStore().getString("timezone"));
            assertEquals(flushes + 1, AnalyticsHost.RECORDER.flushes());
        } finally {
            TimeZone.setDefault(before);
        }
    }

    @Test
    public void containerStateDrivesEngine() throws Exception {
        // Clears the static address so the wait below can pass only once the engine writes it
        // again after this grant.
        rodxq.psj.pmopa = null;
        gd.grantEntitlement("com.garrobex.gdservice-entitlement.analytics", "1.0.0.0");
        await(5000, () -> engine.isAnalyticsActive() && rodxq.psj.pmopa != null);
        assertTrue(AnalyticsStorage.getInstance().getBoolean("AnalyticsEntitlementStatus"));
        assertFalse(AnalyticsStorage.getInstance().getBoolean("BISEntitlementStatus"));
        assertEquals("http://127.0.0.1:18080", rodxq.psj.pmopa);

        // The update-services broadcast carries the new address out, and the wait expects the
        // stored address to switch to the new port.
        gd.setServerAddress("com.garrobex.gdservice.analytics", "http://127.0.0.1", 18081);
        gd.sendBroadcast(new Intent("com.solmetro.gd.UPDATE_SERVICES"));
        await(5000, () -> "http://127.0.0.1:18081".equals(rodxq.psj.pmopa));

        gd.sendBroadcast(new Intent("com.solmetro.gd.LOCKED").putExtra("com.solmetro.gd.LOCKED", GDAppResultCode.GDErrorBlocked));
        await(5000, engine::isBlocked);
        gd.unlock();
        await(5000, () -> !engine.isBlocked() && engine.isUnlockedOnce());

        Map<String, Object> config = new HashMap<>();
        config.put("enterpriseId", "enterprise-2");
        config.put("enterpriseIdActivated", true);
        // extraInfo is JSON text, and the user GUID checked below comes out of it, so the engine
        // has to parse that string.
        config.put("extraInfo", "{\"eEcoID\":\"eco-2\",\"userGuid\":\"guid-2\"}");
        gd.updateConfig(config);
        await(5000, () -> "enterprise-2".equals(engine.getEnterpriseId()) && engine.isEidActivated());
        assertEquals("guid-2", engine.getUserGuid());
    }

    @Test
    public void pushTokenRetriedThenDelivered() throws Exception {
        tfpzj listener = engine.getPushChannelListener();
        // While push is unavailable, the first request leaves error code 1003 on the listener as
        // soon as the call returns. The second request is still pending when push becomes
        // available and must finish on its own within 15 s, leaving the token on both the listener
        // and the engine.
        gd.setSetting("pushAvailable", false);
        engine.requestPushToken(4, listener);
        assertEquals(1003, listener.getErrorCode());
        engine.requestPushToken(3, listener);
        gd.setSetting("pushAvailable", true);
        await(15000, () -> "standin-push-token-user1".equals(listener.getToken()));
        assertEquals("standin-push-token-user1", engine.getPushToken());
    }
}
