/*
 * Shows the security status screen. onCreate reads the current status and the report once from a
 * BisStatusSource, sets the toolbar icon, the shape colour and the title from that status, and
 * hands the report's items to a RiskAdapter in a vertical list. Between onStart and onStop the
 * activity is registered as the source's listener and posts visibility events for the launchpad on
 * the event bus.
 */
package com.solmetro.launcher.bis.security_screen.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetro.gd.GDAndroid;
import com.solmetro.launcher.bis.model.SecurityReport;
import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.security.BisStatusSource;
import com.solmetro.launcher.security.BisStatusSourceFactory;
import com.solmetro.launcher.securitystatus.SecurityItemList;
import com.solmetro.launcher.securitystatus.SecurityStatusHost;
import com.solmetro.launcher.securitystatus.SecurityStatusResources;
import com.solmetro.launcher.securitystatus.ui.RiskAdapter;
import com.solmetro.launcher.util.EventBus;
import com.picsel.tgv.app.smartoffice2gd.R;

public class SecurityStatusActivity extends AppCompatActivity implements BisStatusSource.StatusListener, SecurityStatusHost {

    /**
     * Each activity instance gets its own source from the factory.
     */
    private final BisStatusSource statusProvider = BisStatusSourceFactory.create();
    private final RiskAdapter adapter = new RiskAdapter(this);
    private View statusShapeView;
    private TextView titleView;
    private SecurityStatusToolbar toolbar;

    /**
     * Launches the screen from the given activity with a plain explicit intent.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SecurityStatusActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GDAndroid.getInstance().activityInit(this);

        setContentView(R.layout.activity_security_status);

        statusShapeView = findViewById(R.id.statusShape);
        titleView = findViewById(R.id.shapeTitleTV);

        // The toolbar id comes from the com.solmetro.gd R class. Its icon view is found in
        // onFinishInflate, which setContentView has already triggered by this point.
        toolbar = findViewById(com.solmetro.gd.R.id.toolbar);
        View.OnClickListener backListener = new CloseClickListener(this);
        toolbar.findViewById(R.id.backBtn).setOnClickListener(backListener);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);


        // The values shown on screen are the ones read here.
        final SecurityStatus status = statusProvider.getCurrentStatus();
        toolbar.setStatus(status);
        // getStatusColor returns a colour resource id, which ContextCompat resolves to a colour
        // for the current theme.
        statusShapeView.setBackgroundColor(
                ContextCompat.getColor(this,
                        SecurityStatusResources.getStatusColor(status))
        );

        titleView.setText(SecurityStatusResources.getStatusMessage(status));

        final SecurityReport report = statusProvider.getStatusDetails();
        adapter.setReport(
                SecurityItemList.fromReport(report)
        );

        // Puts the scroll view back at its top after the content is set.
        View scroller = findViewById(com.solmetro.gd.R.id.scrollView);
        scroller.scrollTo(0,0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the FALSE post in onStop, and listener registration is paired the same way,
        // so updates arrive only while the screen is started.
        EventBus.post(Boolean.TRUE, "launchpad_activity_visibility_change");

        statusProvider.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        statusProvider.removeListener(this);
        // In multi-window mode the screen may still be on view after stopping, so no hidden event
        // is posted then.
        if(!isInMultiWindowMode())
            EventBus.post(Boolean.FALSE, "launchpad_activity_visibility_change");
    }

    @Override
    public void onStatusChanged(SecurityStatus status) {

    }


}
