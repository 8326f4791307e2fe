/*
 * Session load listener that forwards layout completion to the doc view. On the first selection
 * change it unregisters itself, scrolls the page view and the optional page list to the top, and
 * selects page 0. It then applies either a reflow width or a scale, fits the page list to its
 * columns, and lays out at once. The page-load, completion, error and cancel callbacks do nothing.
 */
package com.artifex.sonui.editor;

class DocViewLoadListener implements SODocSession.SODocSessionLoadListener {
    final NUIDocView docView;

    DocViewLoadListener(NUIDocView docView) {
        this.docView = docView;
    }

    @Override
    public void onLayoutCompleted() {
        docView.onLayoutChanged();
    }

    @Override
    public void onPageLoad(int pageNum) {
    }

    @Override
    public void onDocComplete() {
    }

    @Override
    public void onError(int err, int cause) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onSelectionChanged(int pageOrigin, int pageRange) {
        // Only act on the first selection event, then unregister.
        docView.mSession.removeLoadListener(this);

        docView.pageView.scrollTo(docView.pageView.getScrollX(), 0);
        if (docView.usePagesView())
            docView.pageListView.scrollTo(docView.pageListView.getScrollX(), 0);
        docView.setCurrentPage(0);

        // Reflow mode sets a reflow width instead of a scale. Calling onScaleEnd with null
        // finishes that resize.
        if (docView.pageView.getReflowMode()) {
            docView.pageView.setReflowWidth();
            docView.pageView.onScaleEnd(null);
        } else {
            // The default scale is 1. When the pages list is also visible, an integer resource
            // percentage replaces it, so a resource value of 80 gives 0.8.
            float scale = 1;
            if (docView.usePagesView() && docView.isPageListVisible()) {
                scale = docView.getResources().getInteger(R.integer.sodk_editor_page_width_percentage);
                scale = scale / 100;
            }
            docView.pageView.setScale(scale);
            docView.pageView.scaleChildren();
        }

        if (docView.usePagesView())
            docView.pageListView.fitToColumns();

        docView.layoutNow();
    }
}
