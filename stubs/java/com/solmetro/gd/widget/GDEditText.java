// Stand-in for the secure-container SDK widget com.solmetro.gd.widget.GDEditText (a plain EditText; the container's
// data-leak guards on text are not rebuilt).
package com.solmetro.gd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class GDEditText extends EditText {
    public GDEditText(Context context) { super(context); }

    public GDEditText(Context context, AttributeSet attrs) { super(context, attrs); }

    public GDEditText(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }

    public GDEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
