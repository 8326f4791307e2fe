// Stand-in for the secure-container SDK class com.solmetro.gd.file.FileOutputStream: writes a container file
// (the mapped host file in the sandbox, see com.solmetro.gd.file.File).
package com.solmetro.gd.file;

import java.io.FileNotFoundException;

public class FileOutputStream extends java.io.FileOutputStream {
    public FileOutputStream(String path) throws FileNotFoundException { super(File.host(path)); }

    public FileOutputStream(String path, boolean append) throws FileNotFoundException { super(File.host(path), append); }

    public FileOutputStream(java.io.File file) throws FileNotFoundException { super(File.host(file.getPath())); }

    public FileOutputStream(java.io.File file, boolean append) throws FileNotFoundException {
        super(File.host(file.getPath()), append);
    }
}
