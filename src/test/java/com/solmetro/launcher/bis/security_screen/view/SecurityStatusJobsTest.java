/*
 * Robolectric tests that build SecurityStatusActivity and check what it shows. The first test runs
 * with no threat data and checks the UNKNOWN title and colour, the two fixed list rows, the
 * settings click and the back button. The second test grants an entitlement and waits until a.f()
 * returns true. It then sets a threat state and only afterwards builds the screen, which must show
 * the HIGH state and open and close detail rows. Both tests read list children through layout(),
 * because a RecyclerView creates no child views until it is measured and laid out.
 */
package com.solmetro.launcher.bis.security_screen.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garrobex.analytics.analyticsengine.a;
import com.picsel.tgv.app.smartoffice2gd.R;
import com.solmetro.gd.GDAndroid;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The security status screen as the shield opens it. */
@RunWith(RobolectricTestRunner.class)
public class SecurityStatusJobsTest {

    @Test
    public void screenShowsStatusMessageColourUpdateTimeAndSettingsRows() {
        // setup() drives the activity through create, start, resume and visible, so its views are
        // inflated before any lookup.
        SecurityStatusActivity screen = Robolectric.buildActivity(SecurityStatusActivity.class).setup().get();
        // Runs the messages posted to the main looper, so view updates queued during setup are
        // applied before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        // No threat level from the analytics engine yet: the status is UNKNOWN.
        assertEquals(screen.getString(R.string.bis_security_status_message_unknown),
                ((TextView) screen.findViewById(R.id.shapeTitleTV)).getText().toString());
        // The cast requires the shape's background to be a plain ColorDrawable; any other drawable
        // fails here with a ClassCastException.
        assertEquals(ContextCompat.getColor(screen, R.color.launcher_bis_security_status_unknown),
                ((ColorDrawable) screen.findViewById(R.id.statusShape).getBackground()).getColor());
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Without risk details the list holds the update time and the settings row.
        assertEquals(2, layout(rows).getAdapter().getItemCount());
        // getChildAt only has children after layout(), so this and the next line depend on the
        // layout call above.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.updateTimeTV)).getText().length() > 0);
        // No assertion follows, so the test only requires that a click on the settings row does
        // not throw.
        rows.getChildAt(1).findViewById(R.id.settingsContainer).performClick();
        // The numeric drawable ids the badge and shield use resolve to pinned drawables.
        for (int id : new int[]{2131165398, 2131165404, 2131165402, 2131165399, 2131165407, 2131165295,
                2131165300, 2131165299, 2131165296, 2131165304, 2131165389, 2131165463, 2131165462, 2131165418}) {
            // getResourceTypeName throws Resources.NotFoundException for an id that does not
            // exist, so an id missing from the build fails the test.
            assertEquals("drawable", screen.getResources().getResourceTypeName(id));
        }
        screen.findViewById(R.id.backBtn).performClick();
        // isFinishing() is true once finish() has been called, so the back button must finish the
        // activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void riskHeadersOpenAndCloseTheirDetailRows() throws Exception {
        GDAndroid.getInstance().grantEntitlement("com.garrobex.entitlement.geoanalytics", "1.0.0.0");
        // Polls at most 250 times with a 20 ms sleep, about 5 seconds, until a.f() returns true.
        // Each round idles the main looper so posted work can run.
        for (int i = 0; i < 250 && !a.f(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The state is set before the activity is built, so the screen starts from HIGH with
        // geozone MEDIUM and behavioral HIGH.
        com.solmetro.gd.ehpqm.psj.setThreatState("HIGH", new JSONObject().put("geozoneRiskLevel", "MEDIUM").put("behavioralRiskLevel", "HIGH"));
        shadowOf(Looper.getMainLooper()).idle();
        SecurityStatusActivity screen = Robolectric.buildActivity(SecurityStatusActivity.class).setup().get();
        assertEquals(screen.getString(R.string.bis_security_status_message_high),
                ((TextView) screen.findViewById(R.id.shapeTitleTV)).getText().toString());
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // Collapsed: the identity (HIGH) and geolocation (MEDIUM) headers, most severe first, then update time and settings.
        assertEquals(4, layout(rows).getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.bis_security_risk_identity), ((TextView) rows.getChildAt(0).findViewById(R.id.titleTV)).getText().toString());
        rows.getChildAt(0).findViewById(R.id.headerContainer).performClick();
        // Expanding the identity header inserts one detail row, so 4 becomes 5 and the detail sits
        // at position 1, right under its header.
        assertEquals(5, layout(rows).getAdapter().getItemCount());
        assertEquals(screen.getString(R.string.bis_security_identity_behavioral_message_high),
                ((TextView) rows.getChildAt(1).findViewById(R.id.messageTV)).getText().toString());
        // A second click on the same header collapses it, and the count returns to the 4 rows of
        // the collapsed list.
        rows.getChildAt(0).findViewById(R.id.headerContainer).performClick();
        assertEquals(4, layout(rows).getAdapter().getItemCount());
    }

    /**
     * Idles the looper so pending adapter changes are applied, then measures and lays out at a
     * fixed 1080 by 1920 so rows are bound as child views.
     */
    private static RecyclerView layout(RecyclerView rows) {
        shadowOf(Looper.getMainLooper()).idle();
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows;
    }
}
