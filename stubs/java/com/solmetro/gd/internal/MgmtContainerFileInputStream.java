// Stand-in for the secure-container SDK class com.solmetro.gd.internal.MgmtContainerFileInputStream: reads a file of
// the management container (see MgmtContainerFile).
package com.solmetro.gd.internal;

import com.solmetro.gd.file.File;

import java.io.FileNotFoundException;

public class MgmtContainerFileInputStream extends java.io.FileInputStream {
    public MgmtContainerFileInputStream(String path) throws FileNotFoundException { super(File.host(path, true)); }

    public MgmtContainerFileInputStream(java.io.File file) throws FileNotFoundException { super(File.host(file.getPath(), true)); }
}
