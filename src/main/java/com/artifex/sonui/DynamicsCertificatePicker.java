/*
 * Certificate picker that registers with GDAndroid and then lists entries from a
 * DynamicsCertificateStore.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.artifex.dynamics.DynamicsCertificateStore;
import com.artifex.sonui.editor.NUICertificatePicker;
import com.solmetro.gd.GDAndroid;

public class DynamicsCertificatePicker extends NUICertificatePicker
{
    /**
     * The listener goes into the base class's static field before launch, so it is already set
     * when the new activity runs.
     */
    public static void start(Activity activity, NUICertificatePicker.NUICertificatePickerListener listener)
    {
        NUICertificatePicker.mListener = listener;
        Intent intent = new Intent(activity, DynamicsCertificatePicker.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GDAndroid.getInstance().activityInit(this);
        populate(new DynamicsCertificateStore());
    }

}
