/*
 * Certificate viewer that keeps its base behaviour and also registers the activity through
 * GDAndroid.activityInit after creation.
 */
package com.artifex.sonui;

import android.os.Bundle;

import com.artifex.sonui.editor.NUICertificateViewer;
import com.solmetro.gd.GDAndroid;

public class DynamicsCertificateViewer extends NUICertificateViewer
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        GDAndroid.getInstance().activityInit(this);
    }
}
