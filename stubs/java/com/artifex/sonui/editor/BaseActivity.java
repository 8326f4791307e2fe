// Stand-in for the document engine's base activity (com.artifex.sonui.editor.BaseActivity): tracks
// the resumed activity and routes permission results and resumes to the handler set statically.
package com.artifex.sonui.editor;

import android.app.Activity;
import androidx.appcompat.app.AppCompatActivity;
import java.lang.ref.WeakReference;

public class BaseActivity extends AppCompatActivity {
    public interface PermissionResultHandler {
        boolean handle(int requestCode, String[] permissions, int[] grantResults);
    }

    public interface ResumeHandler {
        void handle();
    }

    private static PermissionResultHandler permissionResultHandler;
    private static ResumeHandler resumeHandler;
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void setPermissionResultHandler(PermissionResultHandler h) { permissionResultHandler = h; }
    public static void setResumeHandler(ResumeHandler h) { resumeHandler = h; }
    public static Activity getCurrentActivity() { return current.get(); }

    @Override
    protected void onResume() {
        super.onResume();
        current = new WeakReference<>(this);
        ResumeHandler h = resumeHandler;
        if (h != null) h.handle();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionResultHandler h = permissionResultHandler;
        if (h == null || !h.handle(requestCode, permissions, grantResults))
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
