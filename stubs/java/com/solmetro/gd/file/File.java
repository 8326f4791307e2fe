// Stand-in for the secure-container SDK class com.solmetro.gd.file.File (a file of the secure container).
// Paths are container paths ("/documents/a.docx", "//tempFiles/x", "profile.json"); every getter reports them,
// and all I/O acts on the mapped host file under the sandbox folder GDAndroid.containerRoot(false).
package com.solmetro.gd.file;

import com.solmetro.gd.GDAndroid;

import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class File extends java.io.File {
    public File(String path) { super(path); }

    public File(java.io.File parent, String child) { super(parent, child); }

    /** The host file behind a container path of the secure container. */
    public static java.io.File host(String containerPath) { return host(containerPath, false); }

    public static java.io.File host(String containerPath, boolean management) {
        return new java.io.File(GDAndroid.getInstance().containerRoot(management), containerPath);
    }

    protected java.io.File host() { return host(getPath()); }

    protected java.io.File child(String name) { return new File(this, name); }

    @Override public String getAbsolutePath() { return isAbsolute() ? getPath() : separator + getPath(); }
    @Override public boolean exists() { return host().exists(); }
    @Override public boolean isDirectory() { return host().isDirectory(); }
    @Override public boolean isFile() { return host().isFile(); }
    @Override public boolean isHidden() { return host().isHidden(); }
    @Override public boolean canRead() { return host().canRead(); }
    @Override public boolean canWrite() { return host().canWrite(); }
    @Override public long length() { return host().length(); }
    @Override public long lastModified() { return host().lastModified(); }
    @Override public boolean setLastModified(long time) { return host().setLastModified(time); }
    @Override public boolean mkdir() { return host().mkdir(); }
    @Override public boolean mkdirs() { return host().mkdirs(); }
    @Override public boolean delete() { return host().delete(); }
    @Override public String[] list() { return host().list(); }

    @Override
    public boolean createNewFile() throws IOException { return host().createNewFile(); }

    @Override
    public boolean renameTo(java.io.File dest) {
        java.io.File to = dest instanceof File ? ((File) dest).host() : host(dest.getPath());
        return host().renameTo(to);
    }

    @Override
    public java.io.File[] listFiles() { return listFiles((FileFilter) null); }

    @Override
    public java.io.File[] listFiles(FileFilter filter) {
        String[] names = list();
        if (names == null) return null;
        List<java.io.File> out = new ArrayList<>();
        for (String n : names) {
            java.io.File f = child(n);
            if (filter == null || filter.accept(f)) out.add(f);
        }
        return out.toArray(new java.io.File[0]);
    }
}
