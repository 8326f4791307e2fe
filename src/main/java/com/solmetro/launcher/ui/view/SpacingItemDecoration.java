/*
 * Item decoration that adds the same left and right offset to every RecyclerView item and leaves
 * top and bottom untouched.
 */
package com.solmetro.launcher.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int left = 0;
    private int right = 0;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = right;
        outRect.left = left;
    }

    /**
     * Values are pixels, and both default to zero.
     */
    public void setSpacing(int left, int right) {
        this.left = left;
        this.right = right;
    }
}
