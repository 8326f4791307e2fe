/*
 * Maps the analytics file operations onto the com.solmetro.gd.file types, so code written against
 * the factory interface can use that storage unchanged. The path-based and File-based methods
 * mirror each other.
 */
package com.solmetro.gd.analytics;

import com.solmetro.gd.file.FileInputStream;
import com.solmetro.gd.file.FileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Backs every file and stream with com.solmetro.gd.file types, with a new object on each call.
 */
public class PlainFileFactory  implements  FileFactory{
    @Override
    public File createFile(String path) {
        // createFile returns the com.solmetro.gd.file.File subtype, so Files from this factory
        // pass the casts in the output-stream methods.
        return new com.solmetro.gd.file.File(path);
    }

    @Override
    public OutputStream openOutputStream(String path) throws java.io.FileNotFoundException{
        return new FileOutputStream(path);
    }

    /**
     * The File is cast to com.solmetro.gd.file.File; any other File subtype throws ClassCastException.
     */
    @Override
    public OutputStream openOutputStream(File file) throws java.io.FileNotFoundException{
        return new FileOutputStream((com.solmetro.gd.file.File) file);
    }

    @Override
    public File createFile(File parent, String child) {
        return new com.solmetro.gd.file.File(parent, child);
    }

    @Override
    public InputStream openInputStream(String path) throws FileNotFoundException{
           // A path string needs no cast, so this works whatever File type the caller holds
           // elsewhere.
           return new FileInputStream(path);
           }

    @Override
    public OutputStream openOutputStream(File file, boolean append) throws java.io.FileNotFoundException{
       // The cast works as in the single-argument form. After the cast, the append flag goes
       // straight to the stream.
       return new FileOutputStream((com.solmetro.gd.file.File) file, append);
     }
    @Override
    public InputStream openInputStream(File file) throws FileNotFoundException{
        // Unlike the output methods, this one passes the File on without a cast, so any File
        // subtype is accepted here.
        return new FileInputStream(file);
    }
    @Override
    public String getSeparator(){
        return File.separator;
    }
}
