/*
 * Callbacks that report whether a file, paired with its FileRef, succeeded or failed.
 */
package com.solmetro.gd.transfer;

import java.io.File;

public interface FileListener {
    void onFileSucceeded(File file, FileRef fileRef);

    void onFileFailed(File file, FileRef fileRef);
}
