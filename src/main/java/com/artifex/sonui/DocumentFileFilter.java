/*
 * Filters files for document listings; the constructor ignores its activity, so acceptance depends
 * only on the file.
 */
package com.artifex.sonui;

import com.artifex.sonui.editor.Utilities;

import java.io.File;
import java.io.FileFilter;

/** Accepts visible files (not folders) of a supported document type. */
class DocumentFileFilter implements FileFilter
{
    DocumentFileFilter(ExplorerActivity activity) {}

    @Override
    public boolean accept(File file)
    {
        String name = file.getName();
        // Folders and dot-prefixed names are rejected before the type check runs.
        return !file.isDirectory() && !name.startsWith(".") && Utilities.isDocTypeSupported(name);
    }
}
