/*
 * Recomputes the grid's column count after each layout pass from its measured width.
 */
package com.artifex.sonui;

import android.view.ViewTreeObserver;

/*
 * sets the SOFileGrid column count from its measured width after layout
 */

class ColumnCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {

    final SOFileGrid grid;

    ColumnCountUpdater(SOFileGrid grid) {
        super();
        this.grid = grid;
    }

	/*
	 * LayoutListener callback
	 */

    @Override
    public void onGlobalLayout() {
        int screenWidth = this.grid.getMeasuredWidth();
        int colWidth = this.grid.getRequestedColumnWidth();
        // E.g. width 1080 and column width 300 give 3 by integer division; an unmeasured grid or
        // unset column width leaves 1.
        int colCount = 1;
        if (screenWidth > 0 && colWidth > 0) {
            colCount = screenWidth / colWidth;
        }

        this.grid.setNumColumns(colCount);
    }
}
