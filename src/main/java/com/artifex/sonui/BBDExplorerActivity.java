package com.artifex.sonui;

import android.content.Intent;
import android.os.Bundle;

import com.artifex.solib.FileUtils;
import com.artifex.sonui.editor.Utilities;
import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.GDStateListener;
import com.solmetro.launcher.HostingApp;

import java.io.File;
import java.util.Map;

/**
 * Explorer screen that does nothing until the session is authorized; setup goes through
 * setUpSession and resume work through doResumeActions, both gated on authorized.
 */
public class BBDExplorerActivity extends ExplorerActivity implements HostingApp.InitCallback, GDStateListener
{
    private boolean configured = false;
    private boolean resumeDone = false;
    /**
     * Volatile so a write from setAuthorized is seen by reads in the lifecycle methods on any
     * thread.
     */
    private volatile boolean authorized = false;


    @Override
    protected void initialise()
    {
        // left empty; setUpSession calls super.initialise once authorized

    }

    @Override
    protected String resolvePath(String path)
    {
        // copy the document into a location managed by the data leak handlers

        String resolved;

        // The cast throws ClassCastException if the registered handlers are of another type; null
        // means the path is used as is.
        SecureDocLeakHandlers dataLeakHandlers = (SecureDocLeakHandlers) Utilities.getDataLeakHandlers();
        if(dataLeakHandlers != null)
        {
            // Failures from initialisation are swallowed, so the temp path and copy below still go
            // ahead.
            try {dataLeakHandlers.initDataLeakHandlers(this, this.config);} catch(Exception ignore){}
            resolved = dataLeakHandlers.createTempFilePath(path, null);
            (new File(resolved)).getParentFile().mkdirs();
            FileUtils.copyFile(path, resolved, true);
            dataLeakHandlers.trackTempFile(resolved);
        }
        else
            resolved = path;

        return resolved;
    }

    @Override
    public void onAuthorized()
    {
        // Authorization is recorded first, because doResumeActions does nothing unless authorized
        // is already true.
        setAuthorized(true);

        // Setup runs here only if onCreate did not already run it.
        if (!configured)
            setUpSession();

        if (!resumeDone)
            doResumeActions();

    }

    @Override
    public void onReady()
    {
        // start the settings
        Intent settings = new Intent(this, BBSettings.class);
        startActivity(settings);
    }

    void setAuthorized(boolean enable)
    {
        authorized = enable;
        AuthStateListener.getInstance().setAuthorized(enable);
        HostingApp.getInstance().setAuthorized(enable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // An instance that is not the task root closes itself without initialising anything.
        if (!isTaskRoot())
        {
            finish();
            return;
        }
        // If authorization arrived before this point, setup happens here unless onAuthorized has
        // already done it; otherwise onAuthorized does it.
        GDAndroid.getInstance().activityInit(this);
        if (authorized && !configured)
            setUpSession();

    }

    @Override
    protected void doResumeActions()
    {
        // Before authorization this does nothing and resumeDone stays false, so onAuthorized runs
        // it later.
        if (authorized)
        {
            super.doResumeActions();
            resumeDone = true;
        }
    }

    @Override
    public void onLocked()
    {
        // Locking only clears the flag; configured and resumeDone stay set, so a later
        // onAuthorized repeats neither setup nor resume.
        setAuthorized(false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (authorized)
            doResumeActions();

    }

    @Override
    public void onUpdateConfig(Map<String, Object> map)
    {
        // passed across to the policy handler
        PolicyHandler.applyPastePolicy(map);
    }

    @Override
    public void onUpdateEntitlements()
    {
        // not used
    }


    @Override
    public void onUpdatePolicy(Map<String, Object> map)
    {
        // passed across to the policy handler
        PolicyHandler.applyPrintPolicy(map);
    }


    @Override
    public void onUpdateServices()
    {
        // not used
    }


    @Override
    public void onWiped()
    {
        setAuthorized(false);
    }

    protected void setUpSession()
    {
        // note here we call super.initialise, not this one, as this one is just an empty stub
        super.initialise();
        includeFilesDir = false;

        // register for launcher callbacks
        HostingApp.getInstance().setReadyCallback(this);

        PolicyHandler.getInstance().loadApplicationConfig();
        PolicyHandler.getInstance().loadApplicationPolicy();

        // store the user name, if one hasn't been stored yet
        String userName = (String)GDAndroid.getInstance().getApplicationConfig().get("userId");
        Object pref = Utilities.getPreferencesObject(this, "general");
        // An existing DocAuthKey is never overwritten; only the first stored user id is kept.
        String uname = Utilities.getStringPreference(pref, "DocAuthKey", null);
        if (uname == null)
            Utilities.setStringPreference(pref, "DocAuthKey", userName);

        // note that our session is now set up
        configured = true;
    }

}
