// Stand-in for the document engine's static helpers and registries (com.artifex.sonui.editor.Utilities).
package com.artifex.sonui.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.artifex.solib.ArDkDoc;
import com.artifex.solib.FileUtils;
import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Utilities {
    public interface SigningFactoryListener {
        NUIPKCS7Signer getSigner(Activity activity);
        NUIPKCS7Verifier getVerifier(Activity activity);
    }

    private static SODataLeakHandlers dataLeakHandlers;
    private static SOPersistentStorage persistentStorage;
    private static SigningFactoryListener signingFactory;
    private static SODocSession.SODocSessionLoadListenerCustom sessionLoadListener;
    private static String fileStateForPrint;

    public static void setDataLeakHandlers(SODataLeakHandlers h) { dataLeakHandlers = h; }
    public static SODataLeakHandlers getDataLeakHandlers() { return dataLeakHandlers; }
    public static void setPersistentStorage(SOPersistentStorage s) { persistentStorage = s; }
    public static SOPersistentStorage getPersistentStorage() { return persistentStorage; }
    public static void setSigningFactoryListener(SigningFactoryListener l) { signingFactory = l; }
    public static SigningFactoryListener getSigningFactoryListener() { return signingFactory; }
    public static void setSessionLoadListener(SODocSession.SODocSessionLoadListenerCustom l) { sessionLoadListener = l; }
    /** the listener for the next session opened with CUSTOM_DOC_DATA; handed out once */
    static SODocSession.SODocSessionLoadListenerCustom takeSessionLoadListener() {
        SODocSession.SODocSessionLoadListenerCustom l = sessionLoadListener;
        sessionLoadListener = null;
        return l;
    }
    public static void setFileStateForPrint(String s) { fileStateForPrint = s; }
    public static String getFileStateForPrint() { return fileStateForPrint; }

    // ---- preferences, through the registered SOPersistentStorage (plain shared preferences without one)

    public static Object getPreferencesObject(Context context, String name) {
        if (persistentStorage != null) return persistentStorage.getStorageObject(context, name);
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getStringPreference(Object store, String key, String dflt) {
        if (persistentStorage != null) return persistentStorage.getStringPreference(store, key, dflt);
        return store instanceof SharedPreferences ? ((SharedPreferences) store).getString(key, dflt) : dflt;
    }

    public static void setStringPreference(Object store, String key, String value) {
        if (persistentStorage != null) persistentStorage.setStringPreference(store, key, value);
        else if (store instanceof SharedPreferences) ((SharedPreferences) store).edit().putString(key, value).apply();
    }

    static Map<String, ?> getAllStringPreferences(Object store) {
        if (persistentStorage != null) return persistentStorage.getAllStringPreferences(store);
        return store instanceof SharedPreferences ? ((SharedPreferences) store).getAll() : null;
    }

    static void removePreference(Object store, String key) {
        if (persistentStorage != null) persistentStorage.removePreference(store, key);
        else if (store instanceof SharedPreferences) ((SharedPreferences) store).edit().remove(key).apply();
    }

    // ---- dialogs

    public static void showMessage(Activity activity, String title, String body) {
        showMessageAndWait(activity, title, body, null);
    }

    public static void showMessageAndWait(Activity activity, String title, String body, final Runnable after) {
        if (activity == null) return;
        new AlertDialog.Builder(activity).setTitle(title).setMessage(body).setCancelable(false)
                .setPositiveButton(R.string.sodk_editor_OK, (d, w) -> {
                    d.dismiss();
                    if (after != null) after.run();
                }).show();
    }

    public static void showMessageAndFinish(final Activity activity, String title, String body) {
        showMessageAndWait(activity, title, body, activity::finish);
    }

    public static void yesNoMessage(Activity activity, String title, String body, String yes, String no,
                                    final Runnable yesRunnable, final Runnable noRunnable) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(body).setCancelable(false)
                .setPositiveButton(yes, (d, w) -> { d.dismiss(); if (yesRunnable != null) yesRunnable.run(); })
                .setNegativeButton(no, (d, w) -> { d.dismiss(); if (noRunnable != null) noRunnable.run(); })
                .show();
    }

    public static String getOpenErrorDescription(Context context, int code) {
        int id;
        switch (code) {
            case 1: id = R.string.engine_err_unsupported; break;
            case 2: id = R.string.engine_err_empty; break;
            case 4: id = R.string.engine_err_translation; break;
            case 5: id = R.string.engine_err_encryption; break;
            case 7: id = R.string.engine_err_memory; break;
            case 4096: id = R.string.engine_err_password; break;
            default: id = R.string.engine_err_internal; break;
        }
        return context.getString(id);
    }

    // ---- helpers

    public static Date iso8601ToDate(String s) {
        if (s == null) return null;
        String[] formats = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String f : formats) {
            try {
                SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.US);
                if (!f.contains("X")) fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
                return fmt.parse(s);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    public static String getMimeType(String path) {
        String ext = FileUtils.getExtension(path).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type != null) return type;
        switch (ext) {
            case "pdf": return "application/pdf";
            case "txt": return "text/plain";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            default: return "application/octet-stream";
        }
    }

    public static boolean isDocTypeSupported(String path) {
        return !ArDkDoc.typeOf(path).isEmpty();
    }

    public static int iconForDocType(String path) {
        String t = ArDkDoc.typeOf(path);
        switch (t) {
            case "pdf": return R.drawable.sodk_editor_icon_pdf;
            case "doc": case "docx": case "odt": case "rtf": return R.drawable.sodk_editor_icon_doc;
            case "xls": case "xlsx": case "ods": case "csv": return R.drawable.sodk_editor_icon_xls;
            case "ppt": case "pptx": case "odp": return R.drawable.sodk_editor_icon_ppt;
            case "txt": return R.drawable.sodk_editor_icon_txt;
            default: return R.drawable.sodk_editor_icon_any;
        }
    }

    public static boolean isValidFilename(String name) {
        if (name == null || name.trim().isEmpty() || name.equals(".") || name.equals("..")) return false;
        for (char c : name.toCharArray()) if ("/\\:*?\"<>|".indexOf(c) >= 0 || c < 32) return false;
        return true;
    }

    public static void setFilenameText(SOTextView view, String path) {
        view.setText(new File(path).getName());
    }

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View v = ((Activity) context).getCurrentFocus();
            if (v != null) hideKeyboard(context, v);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    public static int getListViewWidth(ListView list) {
        ListAdapter adapter = list.getAdapter();
        int width = 0;
        if (adapter == null) return 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(width, v.getMeasuredWidth());
        }
        return width;
    }

    public static int convertDpToPixel(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isPhoneDevice(Context context) {
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isChromebook(Context context) {
        return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    public static File getDownloadDirectory(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getRootDirectory(Context context) {
        return Environment.getExternalStorageDirectory();
    }

    public static String getSDCardPath(Context context) {
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] == null) continue;
            String p = dirs[i].getPath();
            int a = p.indexOf("/Android/data");
            return a > 0 ? p.substring(0, a) : p;
        }
        return null;
    }

    static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
