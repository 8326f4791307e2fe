/*
 * Feeds a list view with picker entries held in an in-memory list. Each add or clear redraws the
 * list at once. getView reuses recycled rows, shows a folder icon for read-only files and a type
 * icon for others, then hands the row to the entry view's bind.
 */
package com.artifex.sonui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.artifex.sonui.editor.SOTextView;
import com.artifex.sonui.editor.Utilities;
import com.picsel.tgv.app.smartoffice2gd.R;

import java.util.LinkedList;

public class ChooseDocAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;
    private final LinkedList<ChooseDocItem> items;
    /**
     * Passed to every row's bind call, and fixed once the adapter is constructed.
     */
    private boolean selectable = true;


    public ChooseDocAdapter(LayoutInflater inflater, boolean selectable)
    {
        super();
        this.inflater = inflater;
        items = new LinkedList<ChooseDocItem>();
        this.selectable = selectable;
    }


    public void addItem(ChooseDocItem item)
    {
        items.add(item);
        this.notifyDataSetChanged();
    }

    public void clear()
    {
        items.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        // An out-of-range index returns null instead of throwing; for example, getItem(3) on a
        // three-item list gives null.
        try
        {
            return items.get(i);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if (view == null)
            view = inflater.inflate(R.layout.sodk_picker_entry, null);

        ChooseDocItem item = items.get(i);
        // Writes the row index onto the item itself, so the item carries its current position
        // after the row is drawn.
        item.position = i;

        ImageView imView = view.findViewById(com.solmetro.gd.R.id.icon);
        int icon = item.file.readOnly ? com.artifex.sonui.editor.R.drawable.sodk_editor_icon_folder : Utilities.iconForDocType(item.file.path);
        imView.setImageResource(icon);

        SOTextView nameView = view.findViewById(R.id.name);
        Utilities.setFilenameText(nameView,item.file.path);

        // The root of the sodk_picker_entry layout must be a ChooseDocListItemView, or this cast
        // throws.
        ChooseDocListItemView docItem = (ChooseDocListItemView)view;
        docItem.bind(item, selectable);

        return view;
    }
}
