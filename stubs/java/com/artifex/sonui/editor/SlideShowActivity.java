// Stand-in for the document engine's slide show screen (com.artifex.sonui.editor.SlideShowActivity):
// shows the session handed over with setSession in a SlideShowView; a tap goes to the next slide,
// after the last one the activity ends with RESULT_OK.
package com.artifex.sonui.editor;

import android.app.Activity;
import android.os.Bundle;

public class SlideShowActivity extends BaseActivity {
    private static SODocSession session;
    SlideShowView mView;

    public static void setSession(SODocSession s) { session = s; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (session == null || session.getDoc() == null) {
            finish();
            return;
        }
        mView = new SlideShowView(this, session.getDoc());
        mView.setOnEnd(() -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
        setContentView(mView);
        mView.post(() -> mView.goTo(0));
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && session != null) {
            session.endSession();
            session = null;
        }
        super.onDestroy();
    }
}
