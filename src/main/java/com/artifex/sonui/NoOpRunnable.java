/*
 * A Runnable whose run does nothing; the explorer argument is ignored.
 */
package com.artifex.sonui;

class NoOpRunnable implements Runnable {
    NoOpRunnable(ExplorerActivity explorer) {}
    public void run() {}
}
