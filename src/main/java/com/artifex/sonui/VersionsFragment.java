/*
 * Builds the versions page. It shows the app's own version name, the GDAndroid version and the
 * analytics API version in text views. It also wires buttons that upload logs, move the pager to
 * its About page, and open analytics settings. The analytics settings group is hidden when the
 * analytics check reports it disabled. setPager must be called before the About button is tapped.
 */
package com.artifex.sonui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.artifex.sonui.editor.SOTextView;
import com.garrobex.analytics.analyticsengine.BlackberryAnalyticsCommon;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.error.GDNotAuthorizedError;
import com.solmetro.gd.log.GDLogManager;
import com.picsel.tgv.app.smartoffice2gd.R;

public class VersionsFragment extends Fragment
{
    /**
     * Set by DocPagerAdapter and used only by the About button to move to page 1.
     */
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.sodk_versions, container, false);

        //update the text values (version, build, etc..)
        String soVersion = "";
        // getInstance is called before the static getVersion, and its result is not kept.
        GDAndroid.getInstance();
        String dyVersion = GDAndroid.getVersion();
        com.solmetro.launcher.HostingApp.getInstance();
        String analyticsApiVer = com.garrobex.analytics.analyticsengine.AnalyticsApi.getApiVersion();

        // Reads the package info through the application context with flags 0; only versionName is
        // used.
        ApplicationInfo aInfo = this.requireContext().getApplicationContext().getApplicationInfo();
        try {
            soVersion = this.requireContext().getApplicationContext().getPackageManager().getPackageInfo(aInfo.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SOTextView soversionView = v.findViewById(R.id.so_version);
        SOTextView dyversionView = v.findViewById(R.id.dynamics_version);
        SOTextView launcherversionView = v.findViewById(R.id.launcher_version);
        SOTextView analyticsversionView = v.findViewById(R.id.analytics_version);

        soversionView.setText(soVersion);
        dyversionView.setText(dyVersion);
        launcherversionView.setText("3.2.0.204");
        analyticsversionView.setText(analyticsApiVer);

        Button but = v.findViewById(R.id.settings_uploadlogs);
        but.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {
                    // Opens the log upload screen and then starts the upload. A not-authorized
                    // error is caught and dropped, so the tap then has no effect.
                    GDLogManager.getInstance().openLogUploadUI();
                    GDLogManager.getInstance().startUpload();
                } catch (GDNotAuthorizedError gdNotAuthorizedError) {}
            }
        });

        but = v.findViewById(R.id.settings_about);
        but.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                try {
                    // Page 1 is the AboutFragment built by DocPagerAdapter.
                    pager.setCurrentItem(1);
                } catch (GDNotAuthorizedError gdNotAuthorizedError) {}
            }
        });

        // get rid of the Spark button if it has been disabled...
        boolean sisEnabled;
        // The enabled check runs while holding the AnalyticsApi class lock.
        synchronized (com.garrobex.analytics.analyticsengine.AnalyticsApi.class) {
            sisEnabled = BlackberryAnalyticsCommon.isSisEnabled();
        }
        if (sisEnabled)
        {
            but = v.findViewById(R.id.settings_spark);
            but.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    try {
                        com.garrobex.analytics.analyticsengine.AnalyticsApi.displaySettings();
                    } catch (GDNotAuthorizedError gdNotAuthorizedError) {}
                }
            });
        }

        else
        {
            // The whole group is hidden, not just the button, and no click listener is attached in
            // this case.
            LinearLayout sparkbut = v.findViewById(R.id.settings_spark_group);
            sparkbut.setVisibility(View.GONE);
        }



        return v;
    }

    void setPager(ViewPager vp)
    {
        pager = vp;
    }
}
