/*
 * Adds one static helper to NUIActivity that passes true to seven setters on the options object
 * returned by a_2.d().
 */
package com.artifex.sonui;

import com.artifex.solib.ConfigOptions;
import com.artifex.sonui.editor.NUIActivity;

public class AppNUIActivityBase extends NUIActivity
{
    public static void configureDefaults()
    {
        ConfigOptions options = com.artifex.solib.a_2.d();

        options.j0(true);

        options.J(true);

        options.R(true);
        options.S(true);
        options.d0(true);
        options.T(true);
        options.a0(true);
    }
}
