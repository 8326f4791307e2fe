// Stand-in for the document engine's save callback (com.artifex.solib.SODocSaveListener):
// status 0 = ok, 1 = failed; called on the main thread.
package com.artifex.solib;

public interface SODocSaveListener {
    void onComplete(int status, int detail);
}
