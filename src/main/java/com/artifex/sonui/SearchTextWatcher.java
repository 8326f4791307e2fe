/*
 * Refilters the explorer list as the search text changes. With empty text and no current folder,
 * it lists the activity's top-level locations and hides the no-documents text. In every other
 * case, filtering is left to ExplorerActivity.filterFiles. Any exception is logged and dropped.
 */
package com.artifex.sonui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

class SearchTextWatcher implements TextWatcher
{
    final ExplorerActivity activity;

    SearchTextWatcher(ExplorerActivity activity)
    {
        this.activity = activity;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        try
        {
            // if no search string show all files under the currently selected account
            if ((this.activity.getSearchText().isEmpty()) &&
                    (ExplorerActivity.currentFolder == null))
            {
                this.activity.filteredFiles.clear();
                this.activity.adapter.clear();
                // A null locations list leaves the list empty after the clear.
                if (this.activity.locations != null) {
                    for (int i = 0; i < this.activity.locations.size(); i++) {
                        this.activity.adapter.addItem(new ChooseDocItem(this.activity.locations.get(i)));
                    }
                }
                this.activity.noDocumentsText.setVisibility(View.GONE);
            }

            // show filtered files
            else
            {
                ExplorerActivity.filterFiles(this.activity);
            }
        }
        catch (Exception e)
        {
            Log.e("ExplorerActivity","onTextChanged: " + e.getMessage());
        }
    }

    public void afterTextChanged(Editable s)
    {

    }
}
