// Stand-in for the secure-container SDK class com.solmetro.gd.content.ClipboardManager: one process-wide,
// container-private clip, never copied to the system clipboard.
package com.solmetro.gd.content;

import android.content.ClipData;
import android.content.Context;

public class ClipboardManager {
    private static final ClipboardManager INSTANCE = new ClipboardManager();
    private ClipData clip;

    public static ClipboardManager getInstance(Context context) { return INSTANCE; }

    public synchronized boolean hasPrimaryClip() { return clip != null; }

    public synchronized ClipData getPrimaryClip() { return clip; }

    public synchronized void setPrimaryClip(ClipData clip) { this.clip = clip; }
}
