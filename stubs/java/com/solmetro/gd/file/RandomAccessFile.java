// Stand-in for the secure-container SDK class com.solmetro.gd.file.RandomAccessFile: random access to a container
// file (the mapped host file in the sandbox, see com.solmetro.gd.file.File); close() declares no checked exception.
package com.solmetro.gd.file;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UncheckedIOException;

public class RandomAccessFile extends java.io.RandomAccessFile {
    public RandomAccessFile(String path, String mode) throws FileNotFoundException { super(File.host(path), mode); }

    @Override
    public void close() {
        try {
            super.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
