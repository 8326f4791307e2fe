/*
 * Zoom-out button handler. Unless the doc view has finished, it clears focus first and then zooms
 * by -0.5.
 */
package com.artifex.sonui.editor;

import android.view.View;

class XlsZoomOutClickListener implements View.OnClickListener {
    final NUIDocViewXls xlsView;

    XlsZoomOutClickListener(NUIDocViewXls xlsView) {
        this.xlsView = xlsView;
    }

    @Override
    public void onClick(View v) {
        if (xlsView.mFinished)
            return;

        NUIDocViewXls.clearFocus(xlsView);

        NUIDocViewXls.zoomBy(xlsView, -0.5f);
    }
}
