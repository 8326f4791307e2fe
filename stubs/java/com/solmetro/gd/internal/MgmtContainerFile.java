// Stand-in for the secure-container SDK class com.solmetro.gd.internal.MgmtContainerFile: a file of the management
// container, mapped like com.solmetro.gd.file.File but under GDAndroid.containerRoot(true).
package com.solmetro.gd.internal;

public class MgmtContainerFile extends com.solmetro.gd.file.File {
    public MgmtContainerFile(String path) { super(path); }

    public MgmtContainerFile(java.io.File parent, String child) { super(parent, child); }

    @Override protected java.io.File host() { return host(getPath(), true); }

    @Override protected java.io.File child(String name) { return new MgmtContainerFile(this, name); }
}
