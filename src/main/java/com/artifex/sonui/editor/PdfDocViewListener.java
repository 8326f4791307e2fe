/*
 * Holds the PDF doc view for a DocView listener. This class overrides no callbacks itself.
 */
package com.artifex.sonui.editor;

class PdfDocViewListener implements DocView.DocViewListener {
    final NUIDocViewPdf pdfView;

    PdfDocViewListener(NUIDocViewPdf pdfView) {
        this.pdfView = pdfView;
    }
}
