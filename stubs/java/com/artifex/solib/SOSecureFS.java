// Stand-in for the document engine's secure file system hook (com.artifex.solib.SOSecureFS).
package com.artifex.solib;

public interface SOSecureFS {
    String getSecurePrefix();
    String getSecurePath();
    String getTempPath();
    boolean isSecurePath(String path);
    boolean createDirectory(String path);
    boolean createFile(String path);
    boolean deleteFile(String path);
    boolean fileExists(String path);
    FileAttributes getFileAttributes(String path);
    Object getFileHandleForReading(String path);
    Object getFileHandleForUpdating(String path);
    Object getFileHandleForWriting(String path);
    boolean setFileLength(Object handle, long length);
    long getFileOffset(Object handle);
    long getFileLength(Object handle);
    boolean seekToFileOffset(Object handle, long offset);
    int readFromFile(Object handle, byte[] buf);
    boolean closeFile(Object handle);
    int writeToFile(Object handle, byte[] buf);
    boolean syncFile(Object handle);
    boolean renameFile(String from, String to);
    boolean recursivelyRemoveDirectory(String path);
    boolean copyFile(String from, String to);

    class FileAttributes {
        public long length;
        public long lastModified;
        public boolean isHidden;
        public boolean isDirectory;
        public boolean isWriteable;
        public boolean isSystem;
        public FileAttributes() {}
    }
}
