/*
 * Supplies the editor's SOEditText construction hook with GDEditText instances. There is one
 * overload per Android view constructor signature, and each passes its arguments through
 * unchanged; the app argument is not kept.
 */
package com.artifex.sonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.artifex.sonui.editor.SOEditText;
import com.solmetro.gd.widget.GDEditText;

// use GD edit text

class EditTextFactory implements SOEditText.Constructor {
    EditTextFactory(SOBBDApp app) {}
    public EditText construct(Context context) { return new GDEditText(context); }
    public EditText construct(Context context, AttributeSet attr) { return new GDEditText(context, attr); }
    public EditText construct(Context context, AttributeSet attr, int defStyle) { return new GDEditText(context, attr, defStyle); }
    public EditText construct(Context context, AttributeSet attr, int defStyle, int defStyleRes) { return new GDEditText(context, attr, defStyle, defStyleRes); }
}
