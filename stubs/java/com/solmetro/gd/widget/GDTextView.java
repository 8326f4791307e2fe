// Stand-in for the secure-container SDK widget com.solmetro.gd.widget.GDTextView (a plain TextView; the container's
// data-leak guards on text are not rebuilt).
package com.solmetro.gd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GDTextView extends TextView {
    public GDTextView(Context context) { super(context); }

    public GDTextView(Context context, AttributeSet attrs) { super(context, attrs); }

    public GDTextView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public GDTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
