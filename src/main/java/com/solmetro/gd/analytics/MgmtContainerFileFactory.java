/*
 * Implements the file factory with the MgmtContainer file and stream types. Each call builds a new
 * object from the given path or File, and the factory keeps no state between calls.
 */
package com.solmetro.gd.analytics;

import com.solmetro.gd.internal.MgmtContainerFile;
import com.solmetro.gd.internal.MgmtContainerFileInputStream;
import com.solmetro.gd.internal.MgmtContainerFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class MgmtContainerFileFactory implements FileFactory {
    @Override
    public File createFile(String path) {
        return new MgmtContainerFile(path);
    }

    @Override
    public OutputStream openOutputStream(String path)  throws FileNotFoundException{
        return new MgmtContainerFileOutputStream(path);
    }

    @Override
    public InputStream openInputStream(String path) throws FileNotFoundException {
        return new MgmtContainerFileInputStream(path);
    }

    @Override
    public File createFile(File parent, String child) {
        return new MgmtContainerFile(parent, child);
    }

    @Override
    public InputStream openInputStream(File file) throws FileNotFoundException{
        return new MgmtContainerFileInputStream(file);
    }

    @Override
    public OutputStream openOutputStream(File file) throws FileNotFoundException {
        return new MgmtContainerFileOutputStream(file);
    }

    @Override
    public OutputStream openOutputStream(File file, boolean append)  throws FileNotFoundException {
        return new MgmtContainerFileOutputStream(file, append);
    }
    @Override
    public String getSeparator(){
        // Gives the platform separator from java.io.File, the same value the plain factory
        // returns.
        return File.separator;
    }
}
