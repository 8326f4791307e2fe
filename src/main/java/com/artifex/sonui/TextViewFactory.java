/*
 * Supplies the editor's SOTextView construction hook with GDTextView instances. There is one
 * overload per Android view constructor signature, and each passes its arguments through
 * unchanged; the app argument is not kept.
 */
package com.artifex.sonui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.artifex.sonui.editor.SOTextView;
import com.solmetro.gd.widget.GDTextView;

// use GD text view

class TextViewFactory implements SOTextView.Constructor {
    TextViewFactory(SOBBDApp app) {}
    public TextView construct(Context context) { return new GDTextView(context); }
    public TextView construct(Context context, AttributeSet attr) { return new GDTextView(context, attr); }
    public TextView construct(Context context, AttributeSet attr, int defStyle) { return new GDTextView(context, attr, defStyle); }
    public TextView construct(Context context, AttributeSet attr, int defStyle, int defStyleRes) { return new GDTextView(context, attr, defStyle, defStyleRes); }
}
