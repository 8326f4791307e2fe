package com.artifex.sonui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.artifex.solib.a_2;
import com.artifex.sonui.editor.SOEditText;
import com.artifex.sonui.editor.SOTextView;
import com.artifex.sonui.editor.Utilities;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.icc.GDService;
import com.solmetro.gd.icc.GDServiceClient;
import com.solmetro.gd.icc.GDServiceException;
import com.picsel.tgv.app.smartoffice2gd.R;

import app.signing.SigningFactory;

import java.util.ArrayList;

// SOBBDApp is the Single Office Blackberry Dynamics Application.
//
// Also implementing the interface ActivityLifecycleCallbacks to monitor the life cycle
public class SOBBDApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "SOBBDApp";

    @Override
    public void onCreate() {
        // Both factories are set before super.onCreate() and before anything else in this method,
        // so no SOEditText or SOTextView made during start-up is built without them.
        SOEditText.setConstructor(new EditTextFactory(this));
        SOTextView.setConstructor(new TextViewFactory(this));
        super.onCreate();

        com.garrobex.analytics.analyticsengine.AnalyticsApi.initialize();
        synchronized ( com.garrobex.analytics.analyticsengine.AnalyticsApi.class ) {
        }

        // These option calls all run before the native library is loaded and before
        // GDAndroid.applicationInit(); c0(false) sits between configureOptions() and
        // configureDefaults().
        AppNUIActivity.configureOptions();
        a_2.d().c0(false);
        AppNUIActivityBase.configureDefaults();
        // device-management restrictions: applied now, and by its receiver again when they change
        new AppRestrictions(this, null).applyRestrictions();

        // Load the native library.
        System.loadLibrary("app-native");

        // Ensure that we know when our activities start/stop etc without
        // needing to have each one override the onPause etc
        registerActivityLifecycleCallbacks(this);

        // Initialize the Good Dynamics SDK
        GDAndroid.getInstance().applicationInit(this);

        // register for auth state events
        GDAndroid.getInstance().setGDStateListener( AuthStateListener.getInstance() );
        // Customize the login and splash images
        GDAndroid.getInstance().configureUI( getResources().getDrawable(R.drawable.sodk_bbloginso), getResources().getDrawable(R.drawable.sodk_bbsplashso), 0xff348cdb );
        // register the service listeners
        SOBBDServiceListener service = SOBBDServiceListener.getInstance();
        // getInstance() may give null; then no GD service listeners are registered and start-up
        // carries on. Both registrations share one try, so if the client listener throws, the
        // service listener is never set and only a log entry remains.
        if ( service != null ) {
            service.setCurrentContext(this.getApplicationContext());
            try {
                GDServiceClient.setServiceClientListener(service);
                GDService.setServiceListener(service);
            } catch (GDServiceException e) {
                Log.e(TAG,"onCreate()  error setting GDServiceClientListener: " + e.getMessage());
            }
        }

        // set up the launcher for these activities
        ArrayList<Class> activityClasses = new ArrayList<>();
        activityClasses.add(AppNUIActivity.class);
        activityClasses.add(BBDExplorerActivity.class);
        activityClasses.add(EulaActivity.class);
        com.solmetro.launcher.LauncherButtonController.install(this, activityClasses,
            com.solmetro.launcher.LauncherButtonController.ActivityFilterMode.Inclusive);

        synchronized ( com.garrobex.analytics.analyticsengine.AnalyticsApi.class ) {
        }

        // Add reference to SigningFactoryListener to Utilities so it can access it
        SigningFactory sf = SigningFactory.getInstance();
        // With no SigningFactory instance, Utilities gets no listener and the app still starts.
        if(sf != null)
            Utilities.setSigningFactoryListener(sf);

    }

    /**
     * All lifecycle callbacks below are empty; they are registered in onCreate() and exist to
     * satisfy ActivityLifecycleCallbacks.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

}
