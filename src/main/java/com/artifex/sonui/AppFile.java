/*
 * Provides the shared base for document files from several storage back ends: their metadata plus
 * static helpers. Subclasses supply sign-in, listing and download. The static code turns an entry
 * into a '|'-separated record and parses it back into the subclass picked by its type code. It
 * also clears the cloud download cache. checkAccountPermission requests the accounts permission
 * only when the file is an AppFileGoogleDrive; it parks the caller's completion in
 * pendingCompletion so that PermissionResumeHandler can report the outcome.
 */
package com.artifex.sonui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.artifex.sonui.editor.BaseActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

abstract class AppFile
{
    String displayName;
    String url;
    String path;
    boolean readOnly;
    long modifiedTime;
    long size;
    /**
     * parse reads this code back: 1 builds AppFileSecure, 2 to 5 call the AppFileFactory creators,
     * and any other value makes parse return null.
     */
    int type;

    /**
     * Holds the caller's completion while a permission request is outstanding.
     * PermissionResumeHandler invokes it once and then sets it to null.
     */
    static CompletionCallback pendingCompletion;
    static FilesCallback listCallback;
    /**
     * The result handler below writes this flag and PermissionResumeHandler reads it. It stays
     * false when the request is cancelled.
     */
    static boolean permissionGranted;

    enum ResultCode { Success, Fail, Cancel }

    interface BoolCallback { void onCheck(boolean result); }
    interface StatusCallback { void onStatus(ResultCode code); }
    interface FilesCallback { void onFiles(ArrayList<AppFile> files); }

    public interface CompletionCallback
    {
        void onComplete(boolean result);
    }

    public abstract void connect(final Context context, final StatusCallback callback);
    public abstract void checkSignedIn(final BoolCallback callback);
    public abstract boolean isSameAccount(AppFile file);
    public abstract void signIn(final Context context, final StatusCallback callback);
    public abstract void signOut(final Context context, final StatusCallback callback);
    public abstract AppFile listFiles2(final FilesCallback callback);
    public abstract void downloadFile(String externalFilesDir, Context context, StatusCallback callback);
    public abstract String toString();

    public abstract AppFile fromId(final String id);

    public static void checkAccountPermission(final BaseActivity activity, AppFile file, final CompletionCallback completion)
    {
        boolean isGoogleDrive = false;

        try {
            // The class is looked up by name so this code still links when that class is absent
            // from the build. Both failure paths treat the file as not needing the permission.
            if (Class.forName("com.artifex.sonui.AppFileGoogleDrive").isInstance(file)) {
                Log.d("isInstance", "Object is iostance of AppFileGoogleDrive");
                isGoogleDrive = true;
            }
        } catch (LinkageError e) {
            Log.e("AppFileUtilites", "isInstance: LinkageError");
            isGoogleDrive = false;
        } catch (ClassNotFoundException e) {
            // GDrive support is optional, trap if class is missing
            Log.i("AppFileUtilites", "isInstance: ClassNotFoundException");
            isGoogleDrive = false;
        }

        if (isGoogleDrive) {
            if (ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                // permission has not been granted yet
                PermissionResumeHandler resumer = new PermissionResumeHandler(activity, file, completion);
                // Both handlers are installed before requestPermissions, so they are in place when
                // the result arrives.
                BaseActivity.setResumeHandler(resumer);

                BaseActivity.setPermissionResultHandler(new BaseActivity.PermissionResultHandler() {
                    public boolean handle(int requestCode, String[] permissions, int[] grantResults) {
                        // The handler removes itself first so it consumes a single result. Code 2
                        // matches the request below; any other code returns false and is left
                        // unhandled.
                        BaseActivity.setPermissionResultHandler(null);
                        switch (requestCode) {
                            case 2: {
                                // If request is cancelled, the result arrays are empty.
                                permissionGranted = false;
                                if (grantResults.length > 0
                                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    permissionGranted = true;
                                 }
                                return true;
                            }
                            default:
                                return false;
                        }
                    }
                });

                pendingCompletion = completion;

                ActivityCompat.requestPermissions(
                        activity,
                        new String[]{Manifest.permission.GET_ACCOUNTS},
                        2);

            } else {
                // we already have permission
                completion.onComplete(true);
            }
        } else {
            // Any other kind of file needs no permission, so the completion runs at once on the
            // calling thread with true.
            completion.onComplete(true);
        }
    }

    static void clearCache(Context context)
    {
        File externalFilesDir = context.getCacheDir();
        // Only the children of the cloud folder under the cache directory are deleted; the folder
        // itself remains. If the folder is missing, listFiles returns null and nothing is done.
        String filesDirPath = externalFilesDir + File.separator + "cloud";
        File filesDir = new File(filesDirPath);
        File[] children = filesDir.listFiles();
        if (children != null)
        {
            for (File child : children)
                deleteRecursive(child);
        }
    }

    private static void deleteRecursive(File fileOrDirectory)
    {
        // Deletion is depth-first, because a directory that still has children cannot be deleted.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    static String encodeString(String string)
    {
        // The sentinels keep null and the empty string apart after a round trip. Base64 output
        // never contains '|', so encoded text cannot split a record.
        if (string == null)
            return "--null--";
        else if (string.isEmpty())
            return "--empty--";

        try
        {
            final byte[] utf8Bytes = string.getBytes("UTF-8");
            return Base64.encodeToString(utf8Bytes, Base64.DEFAULT);
        }
        catch (final UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this fallback is not expected to run.
            return "";
        }
    }

    static String decodeString(String string)
    {
        // The argument must not be null. Text that is not valid Base64 is not caught here.
        if (string.equals("--null--"))
            return null;
        else if (string.equals("--empty--"))
            return "";

        try
        {
            final byte[] utf8Bytes = Base64.decode(string, Base64.DEFAULT);
            return new String(utf8Bytes, "UTF-8");
        }
        catch (final UnsupportedEncodingException e)
        {
            return "";
        }
    }

    static String serialize(AppFile f)
    {
        // The record has seven fields, each followed by '|'. For example, type 1, a null name, an
        // empty url and path, writable, and both numbers 0 give
        // 1|--null--|--empty--|--empty--|FALSE|0|0|.
        String ser = "";
        ser += String.valueOf(f.type) + "|";
        ser += encodeString(f.displayName) + "|";
        ser += encodeString(f.url) + "|";
        ser += encodeString(f.path) + "|";
        ser += (f.readOnly ? "TRUE" : "FALSE") + "|";

        // times are to base 10
        String time = String.valueOf(f.modifiedTime);
        ser += time + "|";

        String size = String.valueOf(f.size);
        ser += size + "|";
        return ser;
    }

    static AppFile parse(String ser)
    {
        if (ser == null)
            return null;
        if (ser.isEmpty())
            return null;
        // '|' is escaped because split takes a regular expression. The empty piece after the last
        // '|' is dropped, leaving seven entries; input with fewer fields fails on the indexes
        // below.
        String bits[] = ser.split("\\|");
        int type = Integer.parseInt(bits[0]);
        AppFile file = null;

        if (type == 1)
            file = new AppFileSecure();
        if (type == 2)
            file = AppFileFactory.createGoogleDrive();

        if (type == 3)
            file = AppFileFactory.createBox();

        if (type == 4)
            file = AppFileFactory.createDropbox();

        if (type == 5)
            file = AppFileFactory.createOneDrive();

        if (file == null)
            return null;

        file.displayName = decodeString(bits[1]);
        file.url = decodeString(bits[2]);
        file.path = decodeString(bits[3]);
        // Any text other than TRUE reads as writable.
        file.readOnly = bits[4].equals("TRUE");

        // times are base 10
        long time = Long.parseLong(bits[5], 10);
        file.modifiedTime = time;

        long size = Long.parseLong(bits[6], 10);
        file.size = size;

        return file;
    }
}
