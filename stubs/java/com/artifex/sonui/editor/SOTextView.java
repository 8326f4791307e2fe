// Stand-in for the document engine's text label wrapper (com.artifex.sonui.editor.SOTextView): a
// FrameLayout whose direct child is the TextView made by the registered Constructor; inflatable,
// the attributes go to the inner view, but for its visibility, which the wrapper alone takes.
package com.artifex.sonui.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SOTextView extends FrameLayout {
    public interface Constructor {
        TextView construct(Context context);
        TextView construct(Context context, AttributeSet attrs);
        TextView construct(Context context, AttributeSet attrs, int defStyle);
        TextView construct(Context context, AttributeSet attrs, int defStyle, int defStyleRes);
    }

    private static Constructor constructor;
    private final TextView textView;

    public static void setConstructor(Constructor c) { constructor = c; }

    public SOTextView(Context context) {
        super(context);
        textView = constructor != null ? constructor.construct(context) : new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public SOTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = constructor != null ? constructor.construct(context, attrs) : new TextView(context, attrs);
        textView.setId(NO_ID);
        textView.setVisibility(VISIBLE); // the wrapper alone takes the layout's visibility
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() { return textView; }
    public CharSequence getText() { return textView.getText(); }
    public void setText(CharSequence text) { textView.setText(text); }
    public void setText(int resId) { textView.setText(resId); }
    public void setTextColor(int color) { textView.setTextColor(color); }
}
