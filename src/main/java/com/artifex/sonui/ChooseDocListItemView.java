/*
 * Draws one row of a document list, highlights it on touch and passes taps to the parent ListView
 * as item clicks. A tap on the row is reported with id 0 and a tap on its more button with id 1,
 * both with the bound item's position, so the list's item-click handler tells them apart by id.
 * The view consumes every touch event itself, so its parent must be a ListView and bind must run
 * before the first ACTION_UP.
 */
package com.artifex.sonui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.picsel.tgv.app.smartoffice2gd.R;

public class ChooseDocListItemView extends FrameLayout
{
    private ChooseDocItem item;

    public ChooseDocListItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHighlighted(false);
    }

    public ChooseDocListItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setHighlighted(false);
    }

    /**
     * Switches between the two list colours, and both constructors start the row unhighlighted.
     */
    private void setHighlighted(boolean highlighted)
    {
        if (highlighted)
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sodk_so_ui_doc_list_highlight));
        else
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sodk_so_ui_doc_list_unhighlight));
    }

    /**
     * Hides the more button for read-only files or when the caller disallows it; otherwise wires
     * it to report the click through the parent list.
     */
    public void bind(ChooseDocItem item, boolean allowMoreButton)
    {
        this.item = item;
        final ImageButton moreButton = findViewById(R.id.more);

        if (this.item.file.readOnly || !allowMoreButton)
            moreButton.setVisibility(View.GONE);
        else
        {
            moreButton.setVisibility(View.VISIBLE);
            final ChooseDocListItemView self = this;
            moreButton.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v)
                {
                    // id 1 marks a click on the "more" button
                    ((ListView) self.getParent()).performItemClick(moreButton, ChooseDocListItemView.this.item.position, 1L);
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                setHighlighted(true);
                break;

            // Lifting the finger clears the highlight and counts as a tap, while a cancel only
            // clears it, so a touch dragged off the row clicks nothing.
            case MotionEvent.ACTION_UP:
                setHighlighted(false);

                // can't click during an event!
                // Schedule this click later, for when we are back in an idle state.
                final ChooseDocListItemView self = this;
                new Handler().post(new Runnable()
                {
                    public void run()
                    {
                        ((ListView) self.getParent()).performItemClick(self, ChooseDocListItemView.this.item.position, 0L);
                    }
                });
                break;

            case MotionEvent.ACTION_CANCEL:
                setHighlighted(false);
                break;
        }

        // consume all events
        return true;
    }
}
