/*
 * Shows a file browser for picking a save or copy location and reports the outcome to a listener
 * once the activity is destroyed. Callers go through start, which stores the listener, mode and
 * starting path in static fields before launching, because onCreate reads them from there rather
 * than from the intent. The confirm button and the Enter or Done key on the name field set result
 * to MODE_SAVE, and the cancel button sets MODE_OPEN. onDestroy turns that into onPathChosen or
 * onCancel, then clears the listener so it fires once.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.SOEditText;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

public class ChoosePathActivity extends BaseActivity
{
    public interface PathChooserListener
    {
        void onPathChosen(FileBrowser browser);
        void onCancel();
    }

    /**
     * result reuses MODE_SAVE for confirm and MODE_OPEN for cancel, and only MODE_COPY changes the
     * button label.
     */
    final static int MODE_OPEN = 1;
    final static int MODE_SAVE = 2;
    final static int MODE_COPY = 3;

    /**
     * These are static so they outlive the activity instance and are still readable in onDestroy;
     * only one chooser can be pending, because a second start overwrites them.
     */
    private static PathChooserListener listener;
    private static int mode;
    private static String path;
    private static boolean confirmed;
    private static int result;
    private static FileBrowser fileBrowser;

    private boolean recreating = false;

    private Configuration configuration;

    static public void start(Activity activity, int mode, PathChooserListener listener, String path)
    {
        ChoosePathActivity.listener = listener;
        ChoosePathActivity.mode = mode;
        ChoosePathActivity.path = path;
        // Reset here so that a destroy with no button press reports a cancel.
        ChoosePathActivity.confirmed = false;
        Intent intent = new Intent(activity, ChoosePathActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // On Android P or later, a change of uiMode, such as a switch to night mode, cancels the
        // chooser and closes it; recreating then stops onDestroy from reporting a second time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && newConfig.uiMode != configuration.uiMode)
        {
            if (listener != null)
                listener.onCancel();

            super.finish();
            recreating = true;
        }
        // Kept up to date so the next change is compared against the latest configuration.
        configuration = getResources().getConfiguration();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        configuration = getResources().getConfiguration();

        // create our UI //
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sodk_choose_path);

        fileBrowser = findViewById(R.id.file_browser);
        fileBrowser.init(this, ChoosePathActivity.path);

        Button button = findViewById(R.id.save_button);
        if (mode == MODE_COPY)
            button.setText(getString(com.artifex.sonui.editor.R.string.sodk_editor_copy));
        else
            button.setText(getString(R.string.sodk_editor_save));
        final Activity activity = this;
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utilities.hideKeyboard(activity);
                confirmed = true;
                result = MODE_SAVE;
                activity.finish();
            }
        });
        button = findViewById(com.solmetro.gd.R.id.cancel_button);
        button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utilities.hideKeyboard(activity);
                confirmed = true;
                result = MODE_OPEN;
                activity.finish();
            }
        });

        SOEditText name = fileBrowser.getNameEditText();
        name.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down half of Enter confirms, so the matching key-up does not fire
                // it again.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    Utilities.hideKeyboard(activity);
                    confirmed = true;
                    result = MODE_SAVE;
                    activity.finish();
                    return true;
                }
                return false;
            }
        });
        name.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    Utilities.hideKeyboard(activity);
                    confirmed = true;
                    result = MODE_SAVE;
                    activity.finish();
                    ret = true;
                }
                return ret;
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (recreating)
            return;
        if (listener != null)
        {
            // A destroy without confirmation, such as the back key, and the cancel button both
            // report onCancel; only MODE_SAVE reports the chosen path through the static
            // fileBrowser.
            if (!confirmed)
                listener.onCancel();
            else if (result == MODE_OPEN)
                listener.onCancel();
            else if (result == MODE_SAVE)
                listener.onPathChosen(fileBrowser);
            listener = null;
        }
    }
}
