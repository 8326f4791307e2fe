// Stand-in for the document engine's spreadsheet screen (com.artifex.sonui.editor.NUIDocViewXls):
// a cell editor (SOEditText) whose inner EditText carries the project's cell listeners, and a zoom-out button.
package com.artifex.sonui.editor;

import android.app.Activity;
import android.widget.Button;
import com.artifex.solib.ArDkDoc;

public class NUIDocViewXls extends NUIDocView {
    static int CELL_TEXT_TAG = R.id.sodk_editor_cell_text_tag;

    SOEditText mCellEditor;
    Button mZoomOut;

    public NUIDocViewXls(Activity activity) {
        super(activity);
    }

    @Override
    void createInputView() {
        super.createInputView();
        if (mCellEditor != null) return;
        mCellEditor = new SOEditText(getContext());
        mCellEditor.setSingleLine();
        mCellEditor.getEditText().setOnClickListener(new XlsCellClickListener(this));
        mCellEditor.getEditText().setOnFocusChangeListener(new XlsCellFocusListener(this));
        toolbar.addView(mCellEditor, 0, new android.widget.LinearLayout.LayoutParams(300, LayoutParams.WRAP_CONTENT));
        mZoomOut = new Button(getContext());
        mZoomOut.setText("-");
        mZoomOut.setOnClickListener(new XlsZoomOutClickListener(this));
        toolbar.addView(mZoomOut, 1);
    }

    /** commits the cell: changed text becomes an edit of the sheet */
    static void onCellFocusLost(NUIDocViewXls v, SOEditText et) {
        ArDkDoc doc = v.getDoc();
        String text = et.getText().toString();
        Object before = et.getTag(CELL_TEXT_TAG);
        if (doc == null || text.equals(before) || text.isEmpty()) return;
        et.setTag(CELL_TEXT_TAG, text);
        doc.appendText(text);
        v.handler.post(new DocUpdateTask(v, true));
    }

    static void clearFocus(NUIDocViewXls v) {
        if (v.mCellEditor != null) {
            v.mCellEditor.clearFocus();
            Utilities.hideKeyboard(v.getContext(), v.mCellEditor.getEditText());
        }
    }

    static void zoomBy(NUIDocViewXls v, float delta) {
        v.mDocView.setScale(Math.max(0.25f, v.mDocView.getScale() + delta));
        v.mDocView.scaleChildren();
    }
}
