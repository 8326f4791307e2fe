package com.artifex.sonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * Fixed GridView that corrects for view heights not being the same because of different text lengths
 */
public class SOFileGrid extends GridView implements AdapterView.OnItemClickListener {
    public interface Listener {
        void onItemClicked(int position);
    }

    private Listener listener;

    public SOFileGrid(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnItemClickListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(new ColumnCountUpdater(this));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (SOFileGrid.this.listener != null) {
            SOFileGrid.this.listener.onItemClicked(position);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        ListAdapter adapter = getAdapter();
        int columnCount = getNumColumns();

        if (adapter != null) {
            // Children are walked a row at a time: with 3 columns, rows start at child 0, 3, 6.
            // Only the child views present in the layout are counted.
            for (int rowStart = 0; rowStart < getChildCount(); rowStart += columnCount) {
                // determine the height of the tallest view in this row
                int maxRowHeight = 0;
                // The last row may be short; getChildAt() returns null past the end, hence the
                // null checks in both loops.
                for (int childIdx = rowStart; childIdx < rowStart + columnCount; childIdx++) {
                    View child = getChildAt(childIdx);
                    if (child != null && child.getHeight() > maxRowHeight) {
                        maxRowHeight = child.getHeight();
                    }
                }

                // If any of the views is a different height, set them all to the height of the tallest.
                if (maxRowHeight > 0) {
                    for (int childIdx = rowStart; childIdx < rowStart + columnCount; childIdx++) {
                        View child = getChildAt(childIdx);
                        if (child != null && child.getHeight() != maxRowHeight) {
                            // Only views shorter than the row maximum are touched, so a row of
                            // equal heights causes no change.
                            child.setMinimumHeight(maxRowHeight);
                        }
                    }
                }
            }
        }
    }
}
