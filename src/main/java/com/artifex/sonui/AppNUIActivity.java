/*
 * Hosts the document editor inside a GD-managed app and holds back all setup until GD reports the
 * user authorized. onCreate only registers with GDAndroid. onAuthorized marks the activity
 * authorized, runs initialiseApp once and runs the resume actions once. initialiseApp installs the
 * process-wide handlers, loads policy, then either starts the base editor or shows a blocking
 * message. Lock and wipe clear the authorized flag, which gates both resume actions and new
 * intents.
 */
package com.artifex.sonui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import com.artifex.solib.BBConfigOptions;
import com.artifex.solib.ConfigOptions;
import com.artifex.sonui.editor.Utilities;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDStateListener;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.io.File;
import java.util.Map;

public class AppNUIActivity extends AppNUIActivityBase
        implements com.solmetro.launcher.HostingApp.InitCallback, GDStateListener
{
    private boolean initialised = false;
    private boolean resumeActionsDone = false;
    /**
     * volatile so a change made on one thread is seen by every thread that reads it in the
     * lifecycle methods.
     */
    private volatile boolean authorized = false;

    private static DocActionHandler dataLeakHandlers;
    private static BBDPersistentStorage persistentStorage;
    private static SecureFileSystem fileHandler;
    private static ClipboardHelper solibHandler;
    private static ConfigOptions configOptions;

    /**
     * Each helper is created and registered only while its static field is null, so repeated
     * calls, for example from a recreated activity, register nothing twice.
     */
    public static void setupHandlers() {
        if (dataLeakHandlers == null) {
            dataLeakHandlers = new DocActionHandler();
            Utilities.setDataLeakHandlers(dataLeakHandlers);
        }

        if (persistentStorage == null) {
            persistentStorage = new BBDPersistentStorage();
            Utilities.setPersistentStorage(persistentStorage);
        }

        if (fileHandler == null) {
            fileHandler = new SecureFileSystem();
            com.artifex.solib.a_2.o(fileHandler);
            String path = "/secure" + File.separator + "/documents";
            com.artifex.solib.d_2.B(path);
        }

        if (solibHandler == null) {
            solibHandler = new ClipboardHelper();
            com.artifex.solib.a_2.n(solibHandler);
        }
    }

    /**
     * The options object is created only once, but every call re-applies all the values below.
     */
    public static void configureOptions() {
        if (configOptions == null) {
            configOptions = new BBConfigOptions();
            com.artifex.solib.a_2.m(configOptions);
        }

        ConfigOptions options = com.artifex.solib.a_2.d();

        options.O(true);

        options.g0(true);
        options.e0(true);
        options.f0(true);
        options.M(false);

        // allow copying to other apps
        options.Y(true);
        options.Z(true);

        options.i0(true);
        // allow copy and paste between apps, and printing
        options.P(true);
        options.Q(true);
        options.U(true);
        options.b0(true);
        options.c0(true);

        options.h0(false);               // secure printing
        options.X(false);                // NonRepudiation cert filter

        options.W(true);

        options.N(true);

        options.k0(true);

        options.I(true);

        configOptions.M(true);
    }

    @Override
    public void onReady() {
        // open the settings screen
        startActivity(new Intent(AppNUIActivity.this, BBSettings.class));
    }

    /**
     * Does nothing until the activity is authorized. resumeActionsDone lets onAuthorized skip a
     * second run.
     */
    protected void doResumeActions() {
        if (authorized)  {
            super.doResumeActions();
            resumeActionsDone = true;
        }
    }

    @Override
    protected void initialise()
    {
        // Override superclass method to prevent initialisation during onCreate()
        // By the time that initialiseApp() is called, the authorised state has
        // been established.
    }

    protected void initialiseApp()
    {
        // create the file callback and DLP handlers
        setupHandlers();

        // set the library context
        com.artifex.solib.d_2.u(this);

        // Registers for onReady, which opens BBSettings.
        com.solmetro.launcher.HostingApp.getInstance().setReadyCallback(this);

        // Load/Update Policy
        PolicyHandler.getInstance().loadApplicationConfig();
        // Policy must be loaded before the paste check below reads it.
        PolicyHandler.getInstance().loadApplicationPolicy();

        Intent in = getIntent();

        // When the policy prevents paste, only launches carrying STARTED_FROM_EXPLORER or
        // BB_SOURCE_FILE go on to the editor. Any other launch ends in showMessageAndFinish.
        if (PolicyHandler.getInstance().isPreventPaste() &&
            !in.hasExtra("STARTED_FROM_EXPLORER") &&
            !in.hasExtra("BB_SOURCE_FILE"))
        {
            // block viewing if policy says it should be blocked.
            Resources res = getResources();
            Utilities.showMessageAndFinish(this,
                    res.getString(R.string.sodk_dlp_prevents_open_title),
                    res.getString(R.string.sodk_dlp_prevents_open_message)
            );
        }
        else
        {
            // performs the same actions as in initialise in the base class
            super.initialise();
        }

        // Set on both paths, so later onAuthorized calls do not initialise a blocked launch again.
        initialised = true;
    }

    void setAuthorized(boolean enable)
    {
        authorized = enable;

        // The new state is also forwarded to the AuthStateListener and HostingApp singletons.
        AuthStateListener.getInstance().setAuthorized(enable);
        com.solmetro.launcher.HostingApp.getInstance().setAuthorized(enable);
    }

    @Override
    public void onAuthorized()
    {
        setAuthorized(true);

        // onAuthorized() may be invoked multiple times

        if (!initialised) {
            // On the first call both initialiseApp and doResumeActions run. A repeat call finds
            // both flags set and only re-sends the authorized state.
            initialiseApp();
        }

        if (!resumeActionsDone) {
            doResumeActions();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registers the activity with GDAndroid; authorization is then reported through
        // onAuthorized.
        GDAndroid.getInstance().activityInit(this);

        // Is Android ever authorized during onCreate?
        if (authorized)
        {
            initialiseApp();
        }
    }

    @Override
    public void onLocked() {
        // Only the flag is cleared. initialised and resumeActionsDone stay set, so re-authorizing
        // does not repeat setup.
        setAuthorized(false);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        if(!authorized)
        {
            // Intents that arrive before authorization are dropped, not queued.
            Log.d("AppNUIActivity", "onNewIntent() ignored.  Not yet authorized");
            return;
        }

        if (PolicyHandler.getInstance().isPreventPaste() &&
            !intent.hasExtra("STARTED_FROM_EXPLORER") &&
            !intent.hasExtra("BB_SOURCE_FILE"))
        {
            // block viewing if policy says it should be blocked.
            Resources res = getResources();
            // Uses showMessage rather than showMessageAndFinish, and the intent is not passed on
            // to super.
            Utilities.showMessage(this,
                    res.getString(R.string.sodk_dlp_prevents_open_title),
                    res.getString(R.string.sodk_dlp_prevents_open_message)
            );
            return;
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        if (authorized) {
            // Calls the superclass version directly, bypassing the override, so resumeActionsDone
            // is not changed here.
            super.doResumeActions();
        }
    }

    @Override
    public void onWiped() {
        setAuthorized(false);
    }

    /**
     * GDStateListener requires these four callbacks; config, entitlement, policy and service
     * updates are ignored.
     */
    @Override
    public void onUpdateConfig(Map<String, Object> config) {
    }

    @Override
    public void onUpdateEntitlements() {
    }

    @Override
    public void onUpdatePolicy(Map<String, Object> policy) {
    }

    @Override
    public void onUpdateServices() {
    }
}
