/*
 * Focus handler for a view inside a spreadsheet cell editor. Gaining focus clicks the parent cell
 * so that the cell's click listener runs. Losing focus passes the cell to
 * NUIDocViewXls.onCellFocusLost.
 */
package com.artifex.sonui.editor;

import android.view.View;

class XlsCellFocusListener implements View.OnFocusChangeListener {
    final NUIDocViewXls xlsView;

    XlsCellFocusListener(NUIDocViewXls xlsView) {
        this.xlsView = xlsView;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        SOEditText cell = (SOEditText) v.getParent();
        if (hasFocus) {
            // make sure the outer edittext is clicked
            cell.callOnClick();
        } else {
            NUIDocViewXls.onCellFocusLost(xlsView, cell);
        }
    }
}
