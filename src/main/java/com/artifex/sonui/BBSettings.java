/*
 * Hosts a ViewPager of settings pages supplied by DocPagerAdapter, where both the on-screen back
 * button and the back key step to the first page before leaving the activity.
 */
package com.artifex.sonui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.solmetro.gd.GDAndroid;
import com.picsel.tgv.app.smartoffice2gd.R;

public class BBSettings extends FragmentActivity {
    private ViewPager pager;
    private DocPagerAdapter adapter;

    public BBSettings()
    {
    	super();
    }
    
    @Override
    public void onBackPressed() {
        // Back from any page but the first returns to page 0, and only on page 0 does the activity
        // close.
        if (pager.getCurrentItem() == 0)
            super.onBackPressed();
        else
            pager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        GDAndroid.getInstance().activityInit(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sodk_settings);

        pager = findViewById(R.id.settings_pager);
        adapter = new DocPagerAdapter(getSupportFragmentManager());
        adapter.setPager(pager);

        pager.setAdapter(adapter);

        Button back = findViewById(R.id.settings_back);
        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The on-screen back button follows the same page-0 rule as the back key.
                onBackPressed();
            }
        });
    }
}
