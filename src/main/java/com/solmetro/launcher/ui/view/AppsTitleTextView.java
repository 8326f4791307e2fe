/*
 * Text view that squeezes its title to fit its parent. On each pre-draw pass it first tightens
 * letter spacing when the text is too wide. Once spacing is unchanged, it shrinks horizontal scale
 * if the first line is still ellipsized. Returning false while a setting changes cancels that
 * frame, so the next pass re-checks with the new values.
 */
package com.solmetro.launcher.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.solmetro.gd.widget.GDTextView;

public class AppsTitleTextView extends GDTextView {

    private final float spacingPx;

    public AppsTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 4 dp margin converted to pixels, e.g. 8 px at density 2.
        spacingPx = 4 * getResources().getDisplayMetrics().density;
    }

    public AppsTitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public boolean onPreDraw() {
        float currentSpacing = getLetterSpacing();

        int textWidth = measureTextWidth();
        Rect closestRect = new Rect();
        ((View)getParent()).getDrawingRect(closestRect);
        float targetWidth = closestRect.width() - (getPaddingLeft() + getPaddingRight() + spacingPx);
        // E.g. a 200 px parent with padding 10 + 10 and a margin of 8 gives a target of 172, so
        // 180 px of text gets -0.07 em.
        float targetSpacing = (textWidth < (int) targetWidth && measureTextWidth() < getWidth()) ? 0 : -0.07f;

        setLetterSpacing(targetSpacing);

        boolean isDirty =  (targetSpacing != currentSpacing);

        // text scale is only adjusted once the letter spacing is settled
        if (!isDirty) {
            float currentScale = getTextScaleX();
            float targetScale = (getLayout() != null && getLayout().getEllipsisCount(0) > 0) ? 0.8f : 1f;

            getPaint().setTextScaleX(targetScale);
            isDirty = (currentScale != targetScale);
        }

        return !isDirty && super.onPreDraw();
    }

    private int measureTextWidth() {
        Rect bounds = new Rect();
        // The fresh paint copies only the text size, so the measured width ignores the spacing and
        // scale this view sets.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getPaint().getTextSize());
        String text = getText().toString();
        textPaint.getTextBounds(text, 0, getText().length(), bounds);
        return bounds.width();
    }
}
