// Stand-in for the document engine's text field wrapper (com.artifex.sonui.editor.SOEditText): a
// FrameLayout whose direct child is the EditText made by the registered Constructor (plain EditText
// without one); text calls are passed to that child, tags stay on the wrapper.
package com.artifex.sonui.editor;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SOEditText extends FrameLayout {
    public interface Constructor {
        EditText construct(Context context);
        EditText construct(Context context, AttributeSet attrs);
        EditText construct(Context context, AttributeSet attrs, int defStyle);
        EditText construct(Context context, AttributeSet attrs, int defStyle, int defStyleRes);
    }

    private static Constructor constructor;
    private final EditText editText;

    public static void setConstructor(Constructor c) { constructor = c; }

    public SOEditText(Context context) {
        super(context);
        editText = constructor != null ? constructor.construct(context) : new EditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SOEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = constructor != null ? constructor.construct(context, attrs) : new EditText(context, attrs);
        editText.setId(NO_ID);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() { return editText; }
    public Editable getText() { return editText.getText(); }
    public void setText(CharSequence text) { editText.setText(text); }
    public void setSingleLine() { editText.setSingleLine(); }
    public void setSelection(int index) { editText.setSelection(index); }
    public void selectAll() { editText.selectAll(); }
    public void setImeOptions(int options) { editText.setImeOptions(options); }
    public void setHint(CharSequence hint) { editText.setHint(hint); }
    public void addTextChangedListener(TextWatcher w) { editText.addTextChangedListener(w); }
    public void removeTextChangedListener(TextWatcher w) { editText.removeTextChangedListener(w); }
    public void setOnEditorActionListener(TextView.OnEditorActionListener l) { editText.setOnEditorActionListener(l); }
    @Override public void setOnKeyListener(OnKeyListener l) { editText.setOnKeyListener(l); }
    @Override public void setOnClickListener(OnClickListener l) { editText.setOnClickListener(l); }
    @Override public void setOnFocusChangeListener(OnFocusChangeListener l) { editText.setOnFocusChangeListener(l); }
    @Override public boolean callOnClick() { return editText.callOnClick(); }
    @Override public boolean requestFocus(int direction, android.graphics.Rect previous) { return editText.requestFocus(direction, previous); }
    @Override public void clearFocus() { editText.clearFocus(); }
}
