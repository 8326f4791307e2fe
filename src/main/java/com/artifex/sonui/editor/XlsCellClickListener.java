/*
 * Click handler for a view inside a spreadsheet cell editor. Unless the doc view has finished, it
 * saves the parent cell's current text under CELL_TEXT_TAG and selects all of that text.
 */
package com.artifex.sonui.editor;

import android.view.View;

class XlsCellClickListener implements View.OnClickListener {
    final NUIDocViewXls xlsView;

    XlsCellClickListener(NUIDocViewXls xlsView) {
        this.xlsView = xlsView;
    }

    @Override
    public void onClick(View v) {
        if (xlsView.mFinished)
            return;

        SOEditText cell = (SOEditText) v.getParent();
        cell.setTag(NUIDocViewXls.CELL_TEXT_TAG, cell.getText().toString());
        cell.selectAll();
    }
}
