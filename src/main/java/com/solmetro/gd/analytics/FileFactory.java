/*
 * Hides how analytics files are created and opened, so callers can switch storage by choosing a
 * factory, such as the MgmtContainer or plain implementations. There are path-based and File-based
 * variants of each operation.
 */
package com.solmetro.gd.analytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileFactory {
    public File createFile(String path);
    public OutputStream openOutputStream(String path) throws java.io.FileNotFoundException;
    public InputStream openInputStream(String path) throws FileNotFoundException;
    public File createFile(File parent, String child);
    public InputStream openInputStream(File file) throws java.io.FileNotFoundException;
    public OutputStream openOutputStream(File file )throws java.io.FileNotFoundException;
    /**
     * The append flag chooses between continuing after the existing content and writing from the
     * start.
     */
    public OutputStream openOutputStream(File file , boolean append)throws java.io.FileNotFoundException;
    public String getSeparator();

}
