// Stand-in for the document engine's file helpers (com.artifex.solib.FileUtils). Paths under the
// registered SOSecureFS prefix ("/secure") go through that file system; others through java.io.
package com.artifex.solib;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class FileUtils {
    static String documentsRoot;
    static Context appContext;

    static SOSecureFS secure(String path) {
        SOSecureFS fs = a_2.g();
        return fs != null && path != null && fs.isSecurePath(path) ? fs : null;
    }

    public static byte[] readBytes(String path) throws IOException {
        SOSecureFS fs = secure(path);
        if (fs == null) {
            try (InputStream in = new FileInputStream(path)) { return readAll(in); }
        }
        Object h = fs.getFileHandleForReading(path);
        if (h == null) throw new IOException("cannot open " + path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        try {
            int n;
            while ((n = fs.readFromFile(h, buf)) > 0) out.write(buf, 0, n);
            if (n < 0) throw new IOException("cannot read " + path);
        } finally {
            fs.closeFile(h);
        }
        return out.toByteArray();
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** writes the bytes, making the parent folders and replacing an empty directory at the path */
    public static void writeBytes(String path, byte[] data) throws IOException {
        if (isDirectory(path)) deleteFile(path);
        String parent = new File(path).getParent();
        if (parent != null && !fileExists(parent)) d(parent);
        SOSecureFS fs = secure(path);
        if (fs == null) {
            try (FileOutputStream out = new FileOutputStream(path)) { out.write(data); }
            return;
        }
        if (!fs.fileExists(path)) fs.createFile(path);
        Object h = fs.getFileHandleForWriting(path);
        if (h == null) throw new IOException("cannot write " + path);
        try {
            if (data.length > 0 && fs.writeToFile(h, data) != data.length) throw new IOException("cannot write " + path);
            fs.setFileLength(h, data.length);
            fs.syncFile(h);
        } finally {
            fs.closeFile(h);
        }
    }

    public static boolean isDirectory(String path) {
        SOSecureFS fs = secure(path);
        if (fs == null) return new File(path).isDirectory();
        SOSecureFS.FileAttributes a = fs.getFileAttributes(path);
        return a != null && a.isDirectory;
    }

    public static long fileLength(String path) {
        SOSecureFS fs = secure(path);
        if (fs == null) return new File(path).length();
        SOSecureFS.FileAttributes a = fs.getFileAttributes(path);
        return a == null ? 0 : a.length;
    }

    public static boolean deleteFile(String path) {
        SOSecureFS fs = secure(path);
        if (fs != null) return isDirectory(path) ? fs.recursivelyRemoveDirectory(path) : fs.deleteFile(path);
        return deleteTree(new File(path));
    }

    private static boolean deleteTree(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) deleteTree(k);
        return f.delete();
    }

    public static String getExtension(String path) {
        if (path == null) return "";
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean isPresentation(String path) {
        String e = getExtension(path).toLowerCase();
        return e.equals("ppt") || e.equals("pptx") || e.equals("odp");
    }

    public static boolean copyFile(String src, String dst, boolean overwrite) {
        try {
            SOSecureFS fs = secure(dst);
            if (!fileExists(src) && fs != null && secure(src) == null && (overwrite || !fileExists(dst))) {
                // an unprefixed container path (e.g. an ICC attachment): the app's secure FS copies it
                String parent = new File(dst).getParent();
                if (parent != null && !fileExists(parent)) d(parent);
                return fs.copyFile(src, dst);
            }
            if (!fileExists(src) || isDirectory(src)) return false;
            if (fileExists(dst) && !isDirectory(dst) && !overwrite) return false;
            if (isDirectory(dst)) {
                if (!overwrite) return false;
                deleteFile(dst);
            }
            writeBytes(dst, readBytes(src));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) { return copyFile(src, dst, false); }

    public static File getDocumentsDirectory(Context context) {
        String root = documentsRoot != null ? documentsRoot : new File(context.getFilesDir(), "documents").getPath();
        return new File(root) {
            @Override public boolean exists() { return fileExists(getPath()); }
            @Override public boolean isDirectory() { return FileUtils.isDirectory(getPath()); }
            @Override public boolean mkdir() { return d(getPath()); }
            @Override public boolean mkdirs() { return d(getPath()); }
        };
    }

    public static void prepareDirectories(Context context) {
        getDocumentsDirectory(context).mkdirs();
        d(getTempPath(context));
    }

    public static boolean canAccessStorage(Context context) {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean fileExists(String path) {
        if (path == null) return false;
        SOSecureFS fs = secure(path);
        return fs != null ? fs.fileExists(path) : new File(path).exists();
    }

    public static String getTempPath(Context context) {
        SOSecureFS fs = a_2.g();
        if (fs != null) return fs.getTempPath();
        return new File(context.getCacheDir(), "tempFiles").getPath();
    }

    public static String getAssetPath(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            String path = getTempPath(context) + File.separator + new File(name).getName();
            writeBytes(path, readAll(in));
            return path;
        } catch (IOException e) {
            return null;
        }
    }

    /** copies a content: Uri to a temp file; "---fileOpen" when it can't be read, "---temp" when it can't be written */
    public static String exportContentUri(Context context, Uri uri) {
        byte[] data;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) return "---fileOpen";
            data = readAll(in);
        } catch (IOException | RuntimeException e) {
            return "---fileOpen";
        }
        String name = uri.getLastPathSegment();
        name = name == null ? "document" : new File(name).getName();
        String path = getTempPath(context) + File.separator + UUID.randomUUID() + File.separator + name;
        try {
            writeBytes(path, data);
        } catch (IOException e) {
            return "---temp";
        }
        return path;
    }

    /** mkdirs */
    public static boolean d(String path) {
        SOSecureFS fs = secure(path);
        if (fs != null) return fs.createDirectory(path) || isDirectory(path);
        File f = new File(path);
        return f.mkdirs() || f.isDirectory();
    }

    static void setDocumentsRoot(String path) { documentsRoot = path; }
    static void setContext(Context c) { appContext = c.getApplicationContext() != null ? c.getApplicationContext() : c; }
}
