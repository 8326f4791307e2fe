// Stand-in for the secure-container SDK class com.solmetro.gd.internal.MgmtContainerFileOutputStream: writes a file of
// the management container (see MgmtContainerFile).
package com.solmetro.gd.internal;

import com.solmetro.gd.file.File;

import java.io.FileNotFoundException;

public class MgmtContainerFileOutputStream extends java.io.FileOutputStream {
    public MgmtContainerFileOutputStream(String path) throws FileNotFoundException { super(File.host(path, true)); }

    public MgmtContainerFileOutputStream(java.io.File file) throws FileNotFoundException { super(File.host(file.getPath(), true)); }

    public MgmtContainerFileOutputStream(java.io.File file, boolean append) throws FileNotFoundException {
        super(File.host(file.getPath(), true), append);
    }
}
