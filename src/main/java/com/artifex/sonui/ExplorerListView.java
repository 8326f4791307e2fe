package com.artifex.sonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that does not take over mostly horizontal drags as its own scroll.
 */
public class ExplorerListView extends ListView
{
    private float downX = 0;
    private float downY = 0;

    public ExplorerListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ExplorerListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            // E.g. down at (0,0), move to (30,10): 10 < 30, so the move is not intercepted; equal
            // drift is still intercepted.
            case MotionEvent.ACTION_MOVE:
                //if a swipe is done horizontally, don't intercept the event
                // since it may be used for navigating views in this activity
                if (Math.abs(ev.getY() - downY) < Math.abs(ev.getX() - downX))
                    return false;
                break;

            case MotionEvent.ACTION_DOWN:
                // The down point is kept so each move measures drift from the start of the
                // gesture.
                downX = ev.getX();
                downY = ev.getY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
