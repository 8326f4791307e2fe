// Stand-in for the document engine's file input stream (com.artifex.solib.SOInputStream), secure-path aware.
package com.artifex.solib;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class SOInputStream extends ByteArrayInputStream {
    public SOInputStream(String path) {
        super(load(path));
    }

    private static byte[] load(String path) {
        try {
            return FileUtils.readBytes(path);
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
