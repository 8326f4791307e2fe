/*
 * Pairs a file with its list position, which starts at 0.
 */
package com.artifex.sonui;

public class ChooseDocItem
{
    public final AppFile file;
    public int position;

    public ChooseDocItem(AppFile file)
    {
        super();
        this.file = file;
        position = 0;
    }
}
