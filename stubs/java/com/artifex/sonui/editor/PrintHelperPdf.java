// Stand-in for the document engine's print helper (com.artifex.sonui.editor.PrintHelperPdf): hands a
// PDF (secure paths read through the secure file system) to the platform print service; other
// documents are first exported as PDF. done runs when the job ends or cannot start.
package com.artifex.sonui.editor;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import com.artifex.solib.ArDkDoc;
import com.artifex.solib.FileUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrintHelperPdf {
    private static boolean printing;

    public PrintHelperPdf() {}

    public static void setPrinting(boolean p) { printing = p; }
    public static boolean isPrinting() { return printing; }

    public void printPDF(Context context, String pdfPath, final Runnable done) {
        final byte[] data;
        try {
            data = FileUtils.readBytes(pdfPath);
        } catch (IOException e) {
            if (done != null) done.run();
            return;
        }
        print(context, new File(pdfPath).getName(), data, done);
    }

    public void print(Context context, ArDkDoc doc, Runnable done) {
        String name = new File(doc.getPath()).getName();
        int dot = name.lastIndexOf('.');
        print(context, (dot > 0 ? name.substring(0, dot) : name) + ".pdf", doc.toPdf(), done);
    }

    private void print(Context context, final String name, final byte[] data, final Runnable done) {
        PrintManager pm = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        if (pm == null || printing) {
            if (done != null) done.run();
            return;
        }
        printing = true;
        try {
            android.print.PrintJob job = pm.print(name, new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancel,
                                     LayoutResultCallback callback, Bundle extras) {
                    if (cancel.isCanceled()) { callback.onLayoutCancelled(); return; }
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(name)
                            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel,
                                    WriteResultCallback callback) {
                    try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                        out.write(data);
                        callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
                    } catch (IOException e) {
                        callback.onWriteFailed(e.getMessage());
                    }
                }

                @Override
                public void onFinish() {
                    printing = false;
                    if (done != null) done.run();
                }
            }, null);
            if (job == null) { // no print service: the job cannot start
                printing = false;
                if (done != null) done.run();
            }
        } catch (RuntimeException e) {
            printing = false;
            if (done != null) done.run();
        }
    }
}
