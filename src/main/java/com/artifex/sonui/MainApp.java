/*
 * Application entry point that configures editor options and defaults before calling the base
 * onCreate.
 */
package com.artifex.sonui;

import androidx.multidex.MultiDexApplication;

public class MainApp extends MultiDexApplication
{
    @Override
    public void onCreate()
    {
        AppNUIActivity.configureOptions();
        AppNUIActivityBase.configureDefaults();

        super.onCreate();
    }
}
