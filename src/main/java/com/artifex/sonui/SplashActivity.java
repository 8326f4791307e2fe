package com.artifex.sonui;

import android.content.Intent;
import android.os.Bundle;

import com.artifex.sonui.editor.BaseActivity;
import com.solmetro.gd.GDAndroid;
import com.picsel.tgv.app.smartoffice2gd.R;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GD activity setup happens right after super.onCreate() and before the layout is set, on
        // every creation.
        GDAndroid.getInstance().activityInit(this);

        // this is used to determine if the explorer activity should start or not:
        // it starts after authorization if we were launched without a package set on the intent.
        if ( getIntent().getPackage() == null )
            SOBBDServiceListener.getInstance().setShowExplorerOnAuth( true );

        setContentView(R.layout.sodk_splash);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resume does nothing until authorised and only when the explorer flag is set; while both
        // hold, every resume starts EulaActivity again (it forwards to BBDExplorerActivity once the
        // current EULA version is agreed).
        if ( !AuthStateListener.getInstance().isAuthorized() )
            return;

        if ( SOBBDServiceListener.getInstance().showExplorerOnAuth() == false )
            return;

        Intent i = new Intent(this, EulaActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

}
