// Stand-in for the document engine's document session (com.artifex.sonui.editor.SODocSession).
// open() reads the real file at once (getDoc() is set when it returns) and posts the load events
// to the main looper: onPageLoad per page, onLayoutCompleted, onSelectionChanged, onDocComplete;
// or onError(code, 0). Listeners may remove themselves while events are delivered.
package com.artifex.sonui.editor;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import com.artifex.solib.ArDkDoc;
import com.artifex.solib.ConfigOptions;
import com.artifex.solib.DocLibrary;
import com.artifex.solib.FileUtils;
import com.artifex.solib.a_2;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class SODocSession {
    public interface SODocSessionLoadListener {
        void onPageLoad(int pageNum);
        void onDocComplete();
        void onError(int error, int detail);
        void onCancel();
        void onSelectionChanged(int startPage, int endPage);
        void onLayoutCompleted();
    }

    public interface SODocSessionLoadListenerCustom extends SODocSessionLoadListener {
        void onSessionReject();
        void onSessionComplete(boolean preferMe);
    }

    private final Activity activity;
    private final DocLibrary library;
    private final List<SODocSessionLoadListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArDkDoc doc;
    private SOFileState fileState;
    private Runnable passwordHandler;
    private String userPath;
    private boolean open, cancelled, loadError, passwordProtected, complete;
    private int loadResult = -1;

    public SODocSession(Activity activity, DocLibrary library) {
        this.activity = activity;
        this.library = library;
    }

    public void open(String path, ConfigOptions options) {
        if (options == null) options = a_2.d();
        userPath = path;
        doc = ArDkDoc.create(path, options);
        open = true;
        final int result = options.k() ? 6 : doc.load();
        handler.post(() -> deliver(result));
    }

    private void deliver(int result) {
        loadResult = result;
        if (cancelled) {
            for (SODocSessionLoadListener l : copy()) l.onCancel();
            return;
        }
        if (result == 4096) {
            passwordProtected = true;
            if (passwordHandler != null) {
                passwordHandler.run();
                return;
            }
        }
        if (result != 0) {
            loadError = true;
            for (SODocSessionLoadListener l : copy()) l.onError(result, 0);
            return;
        }
        complete = true;
        loaded(copy());
    }

    private void loaded(List<SODocSessionLoadListener> to) {
        int n = doc.i();
        for (int p = 0; p < n; p++) for (SODocSessionLoadListener l : to) l.onPageLoad(p);
        for (SODocSessionLoadListener l : to) l.onLayoutCompleted();
        for (SODocSessionLoadListener l : to) l.onSelectionChanged(0, 0);
        for (SODocSessionLoadListener l : to) l.onDocComplete();
    }

    private List<SODocSessionLoadListener> copy() {
        synchronized (listeners) { return new ArrayList<>(listeners); }
    }

    /** a password is needed and can't be given here: the load fails with 4096 */
    void passwordRequired() {
        loadError = true;
        for (SODocSessionLoadListener l : copy()) l.onError(4096, 0);
    }

    public ArDkDoc getDoc() { return doc; }
    public SOFileState getFileState() { return fileState; }
    public void setFileState(SOFileState s) { fileState = s; }
    public String getUserPath() {
        return fileState != null && fileState.getUserPath() != null ? fileState.getUserPath() : userPath;
    }
    public void setPasswordHandler(Runnable r) { passwordHandler = r; }
    /** a listener added after the load has been reported gets the load events (or the error) too */
    public void addLoadListener(final SODocSessionLoadListener l) {
        synchronized (listeners) {
            if (l == null || listeners.contains(l)) return;
            listeners.add(l);
        }
        if (loadResult == 0 && complete) handler.post(() -> { if (open && listeners.contains(l)) loaded(java.util.Collections.singletonList(l)); });
        else if (loadResult > 0 && loadResult != 4096) handler.post(() -> { if (listeners.contains(l)) l.onError(loadResult, 0); });
    }
    public void removeLoadListener(SODocSessionLoadListener l) {
        synchronized (listeners) { listeners.remove(l); }
    }
    public boolean hasLoadError() { return loadError; }
    public boolean isOpen() { return open; }
    public boolean isCancelled() { return cancelled; }
    public boolean isComplete() { return complete; }
    public boolean isPasswordProtected() { return passwordProtected; }
    public Activity getActivity() { return activity; }
    public DocLibrary getLibrary() { return library; }

    /** stops the load: the listeners get onCancel (or onError(6) once loaded) */
    public void abort() {
        if (!open) return;
        cancelled = true;
        if (complete) for (SODocSessionLoadListener l : copy()) l.onError(6, 0);
    }

    /** closes the document */
    public void endSession() {
        open = false;
        synchronized (listeners) { listeners.clear(); }
    }

    /** writes a small real PNG of the first page (its text as lines) and records it on the state */
    public void createThumbnail(SOFileState state) {
        if (state == null || doc == null) return;
        String path = state.getThumbnail();
        if (path == null) path = SOFileDatabase.uniqueThumbFilePath();
        try {
            FileUtils.writeBytes(path, thumbnailPng(doc.getPageText(0)));
            state.setThumbnail(path);
        } catch (IOException ignored) {
        }
    }

    /** 60x80 grey page with one dark bar per non-empty text line */
    static byte[] thumbnailPng(String text) throws IOException {
        int w = 60, h = 80;
        String[] lines = text == null ? new String[0] : text.split("\n");
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            int line = (y - 6) / 4;
            boolean bar = y >= 6 && (y - 6) % 4 < 2 && line < lines.length && !lines[line].trim().isEmpty();
            int len = bar ? Math.min(w - 12, 4 + lines[line].trim().length()) : 0;
            for (int x = 0; x < w; x++) {
                int v = x >= 6 && x < 6 + len ? 0x40 : 0xf0;
                raw.write(v); raw.write(v); raw.write(v);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] len = {(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length};
        out.write(len);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

}
