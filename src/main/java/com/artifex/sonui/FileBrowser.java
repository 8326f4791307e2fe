/*
 * Lets the user pick a target folder and a file name for saving. init fills the name field and
 * roots the listing at the documents directory, and update rebuilds the list from currentFolder.
 * The list gets a leading ".." row whenever pathHistory is deeper than the root. A tap on that row
 * pops pathHistory and posts another update, while taps on readOnly entries go through an account
 * permission check with a FileAddCallback. getFileName and getFolder read back the user's choice.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.artifex.solib.FileUtils;
import com.artifex.sonui.editor.BaseActivity;
import com.artifex.sonui.editor.SOEditText;
import com.artifex.sonui.editor.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Folder picker of the path chooser: a name field over a list of the current folder. Folders open
 * on tap, the ".." row goes up; pathHistory runs from the "My Documents" root to currentFolder.
 */
public class FileBrowser extends LinearLayout
{
    /**
     * Static, so every FileBrowser shares it and the latest init or navigation wins; getFolder
     * returns it.
     */
    static AppFile currentFolder;
    List<AppFile> pathHistory = new ArrayList<AppFile>();
    Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted rather than called directly, so the list is rebuilt after the click callback has
     * returned.
     */
    Runnable updateRunnable = new Runnable() { public void run() { update(); } };

    private final SOEditText nameText;
    private final ListView listView;
    private ChooseDocAdapter adapter;
    private BaseActivity activity;

    public FileBrowser(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameText = new SOEditText(context);
        nameText.setSingleLine();
        nameText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addView(nameText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        // Height 0 with weight 1 gives the list all the height left under the name field.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /** path is the suggested file name; its base name (no extension) goes into the name field. */
    public void init(Activity activity, String path)
    {
        this.activity = (BaseActivity) activity;
        // Example: "/docs/report.final.docx" gives "report.final", since only the last extension
        // is cut; ".notes" stays whole because a dot at index 0 is not stripped.
        String name = path == null ? "" : new java.io.File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0)
            name = name.substring(0, dot);
        nameText.setText(name);

        adapter = new ChooseDocAdapter(LayoutInflater.from(activity), false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));

        currentFolder = new AppFileSecure(FileUtils.getDocumentsDirectory(activity).getAbsolutePath(),
                activity.getString(com.artifex.sonui.editor.R.string.sodk_editor_my_documents));
        // Each init resets navigation to a single root entry, whatever folder was open before.
        pathHistory.clear();
        pathHistory.add(currentFolder);
        update();
    }

    private void onItemClick(int position)
    {
        ChooseDocItem item = (ChooseDocItem) adapter.getItem(position);
        if (item == null)
            return;
        // Row 0 is the ".." row only when history is deeper than the root; at the root, row 0 is
        // an ordinary entry.
        if (pathHistory.size() > 1 && position == 0)
        {
            // the ".." row
            pathHistory.remove(pathHistory.size() - 1);
            currentFolder = pathHistory.get(pathHistory.size() - 1);
            uiHandler.post(updateRunnable);
        }
        else if (item.file.readOnly)
            AppFile.checkAccountPermission(activity, item.file, new FileAddCallback(this, item));
    }

    private void update()
    {
        adapter.clear();
        if (pathHistory.size() > 1)
        {
            // The up row is rebuilt from the parent entry's text and then relabelled ".."; a tap
            // on it pops history and never reads this item.
            AppFile up = AppFile.parse(pathHistory.get(pathHistory.size() - 2).toString());
            up.path = "..";
            adapter.addItem(new ChooseDocItem(up));
        }
        currentFolder.listFiles2(new AppFile.FilesCallback()
        {
            public void onFiles(ArrayList<AppFile> files)
            {
                ArrayList<AppFile> shown = new ArrayList<AppFile>();
                // Only readOnly entries and supported document types are listed; all other files
                // are hidden.
                for (AppFile f : files)
                    if (f.readOnly || Utilities.isDocTypeSupported(f.path))
                        shown.add(f);
                // folders first, then by name
                Collections.sort(shown, (a, b) -> a.readOnly != b.readOnly ? (a.readOnly ? -1 : 1)
                        : a.path.compareToIgnoreCase(b.path));
                for (AppFile f : shown)
                    adapter.addItem(new ChooseDocItem(f));
            }
        });
    }

    public SOEditText getNameEditText()
    {
        return nameText;
    }

    public String getFileName()
    {
        return nameText.getText().toString();
    }

    public AppFile getFolder()
    {
        return currentFolder;
    }
}
