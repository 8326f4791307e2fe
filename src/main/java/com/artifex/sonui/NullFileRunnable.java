/*
 * A Runnable that stores a file reference but does nothing when run.
 */
package com.artifex.sonui;

class NullFileRunnable implements Runnable {
    final AppFile file;
    NullFileRunnable(ExplorerActivity explorer, AppFile file) { this.file = file; }
    public void run() { }
}
