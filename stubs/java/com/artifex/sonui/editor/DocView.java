// Stand-in for the document engine's page view (com.artifex.sonui.editor.DocView). Nothing is
// rendered: each page is a placeholder box with its number and derived text, scaled by setScale.
package com.artifex.sonui.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.ScaleGestureDetector;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.artifex.solib.ArDkDoc;

public class DocView extends ScrollView {
    /** listener for view events; every method optional */
    public interface DocViewListener {
        default void onPageChanged(int page) {}
    }

    private final LinearLayout pages;
    private ArDkDoc doc;
    private float scale = 1f;
    private boolean reflowMode;
    private final boolean thumbnails;
    private DocViewListener listener;
    int currentPage;

    public DocView(Context context) { this(context, false); }

    public DocView(Context context, boolean thumbnails) {
        super(context);
        this.thumbnails = thumbnails;
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        addView(pages);
    }

    public void setDoc(ArDkDoc doc) { this.doc = doc; refresh(); }
    public ArDkDoc getDoc() { return doc; }
    public void setDocViewListener(DocViewListener l) { listener = l; }
    public DocViewListener getDocViewListener() { return listener; }
    public boolean getReflowMode() { return reflowMode; }
    public void setReflowMode(boolean r) { reflowMode = r; }
    public void setReflowWidth() { scale = 1f; scaleChildren(); }
    public void onScaleEnd(ScaleGestureDetector detector) { scaleChildren(); }
    public void setScale(float s) { scale = s; }
    public float getScale() { return scale; }
    public void scaleChildren() {
        for (int i = 0; i < pages.getChildCount(); i++) {
            TextView tv = (TextView) pages.getChildAt(i);
            tv.setTextSize(14 * scale);
        }
    }
    public void fitToColumns() { scaleChildren(); }
    public int getPageCount() { return pages.getChildCount(); }

    /** rebuilds the page boxes from the document's page count */
    public void refresh() {
        int n = doc == null ? 0 : doc.i();
        while (pages.getChildCount() > n) pages.removeViewAt(pages.getChildCount() - 1);
        for (int i = 0; i < n; i++) {
            TextView tv;
            if (i < pages.getChildCount()) tv = (TextView) pages.getChildAt(i);
            else {
                tv = new TextView(getContext());
                tv.setBackgroundColor(Color.WHITE);
                tv.setPadding(16, 16, 16, 16);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(8, 8, 8, 8);
                pages.addView(tv, lp);
            }
            String text = doc.getPageText(i);
            tv.setText(thumbnails ? String.valueOf(i + 1) : (i + 1) + "\n" + text);
        }
        scaleChildren();
    }

    public void scrollToPage(int page) {
        if (page < 0 || page >= pages.getChildCount()) return;
        currentPage = page;
        scrollTo(getScrollX(), pages.getChildAt(page).getTop());
        if (listener != null) listener.onPageChanged(page);
    }
}
