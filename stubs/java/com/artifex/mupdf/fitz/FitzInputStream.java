// Stand-in for the PDF library's input stream over a signed byte range (com.artifex.mupdf.fitz.FitzInputStream).
package com.artifex.mupdf.fitz;

import java.io.InputStream;

public class FitzInputStream extends InputStream {
    private final byte[] data;
    private int pos;

    public FitzInputStream(byte[] data) {
        this.data = data;
    }

    @Override
    public int read() {
        return pos < data.length ? data[pos++] & 0xff : -1;
    }

    /** declares no checked exception; a result <= 0 ends the read */
    @Override
    public int read(byte[] b, int off, int len) {
        if (pos >= data.length) return -1;
        int n = Math.min(len, data.length - pos);
        System.arraycopy(data, pos, b, off, n);
        pos += n;
        return n;
    }
}
