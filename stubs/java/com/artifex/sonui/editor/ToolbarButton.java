// Stand-in for the document engine's toolbar button (com.artifex.sonui.editor.ToolbarButton): an
// inflatable ImageButton whose icon can be tinted.
package com.artifex.sonui.editor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ToolbarButton extends ImageButton {
    public ToolbarButton(Context context) { super(context); }
    public ToolbarButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setDrawableColor(int color) { setColorFilter(color, PorterDuff.Mode.SRC_IN); }
}
