/*
 * Holds one document entry. The uri, title and path are fixed. The thumbnail starts null, and the
 * AppFile stays null unless the five-argument constructor supplies one; both fields remain
 * writable.
 */
package com.artifex.sonui;

import android.graphics.Bitmap;

public class DocEntry
{
    public final String uri;
    public final String title;
    public final String path;
    /**
     * Left null by all three constructors; it is not final, so it can be set after construction.
     */
    public Bitmap thumbnail;
    public AppFile file;
    /**
     * Differs from path only when built with the four- or five-argument constructor.
     */
    public final String originalPath;

    DocEntry(String uri, String title, String path)
    {
        this.uri = uri;
        this.title = title;
        this.path = path;
        this.thumbnail = null;
        this.file = null;
        this.originalPath = path;
    }

    /**
     * Leaves file null; the five-argument form is the only constructor that attaches an AppFile.
     */
    DocEntry(String uri, String title, String path, String originalPath)
    {
        this.uri = uri;
        this.title = title;
        this.path = path;
        this.thumbnail = null;
        this.file = null;
        this.originalPath = originalPath;
    }

    DocEntry(String uri, String title, String path, String originalPath, AppFile file)
    {
        this.uri = uri;
        this.title = title;
        this.path = path;
        this.thumbnail = null;
        this.file = file;
        this.originalPath = originalPath;
    }
}
