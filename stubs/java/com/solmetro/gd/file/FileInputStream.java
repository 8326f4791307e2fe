// Stand-in for the secure-container SDK class com.solmetro.gd.file.FileInputStream: reads a container file
// (the mapped host file in the sandbox, see com.solmetro.gd.file.File).
package com.solmetro.gd.file;

import java.io.FileNotFoundException;

public class FileInputStream extends java.io.FileInputStream {
    public FileInputStream(String path) throws FileNotFoundException { super(File.host(path)); }

    public FileInputStream(java.io.File file) throws FileNotFoundException { super(File.host(file.getPath())); }
}
