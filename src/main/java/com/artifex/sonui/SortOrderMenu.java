/*
 * Shows four sort buttons (name, date, type, size) in a panel that slides sideways beside a tab
 * that stays on screen. Touches on the tab go through SwipeTouchListener: a tap toggles the panel,
 * a left fling slides it in to translationX 0, and a right fling slides it out through hide.
 * tabOpen records which of these states was last requested. A button click marks that button alone
 * as selected and, if its category is already chosen, flips between ascending and descending. It
 * then swaps the button's icon and reports the new sortOrder code to the listener.
 */
package com.artifex.sonui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.artifex.sonui.editor.ToolbarButton;
import com.picsel.tgv.app.smartoffice2gd.R;

public class SortOrderMenu extends LinearLayout {

    // 1/2: name, 3/4: date, 5/6: type, 7/8: size (odd ascending, even descending)
    private int sortOrder = 1;
    private ToolbarButton nameButton;
    private ToolbarButton dateButton;
    private ToolbarButton typeButton;
    private ToolbarButton sizeButton;
    private View sortTab;
    /**
     * Set by show and hide as soon as their animation starts, so it reflects the requested state
     * rather than the finished one.
     */
    boolean tabOpen = false;
    /**
     * Duration in milliseconds passed to every slide started from the tab.
     */
    int slideDuration = 300;

    public interface SortOrderListener {
        void onSortOrderChanged(int sortOrder);
    }

    /**
     * May stay null; clicks still update the selection, the icons and sortOrder.
     */
    private SortOrderListener sortOrderListener = null;

    public SortOrderMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SortOrderMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(final Context context) {

        // inflate the layout
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates the buttons and the tab into this view itself, so the findViewById calls below
        // search these inflated children.
        layoutInflater.inflate(R.layout.sodk_sort_order_menu, this);

        this.nameButton = this.findViewById(R.id.sort_name_button);
        this.nameButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSortButtonClicked(SortOrderMenu.this, nameButton);
            }
        });
        // The same colour is applied again after every icon swap in onSortButtonClicked, so the
        // new drawable matches it.
        this.nameButton.setDrawableColor(getResources().getColor(R.color.sodk_sort_button_icon_color));

        this.dateButton = this.findViewById(R.id.sort_date_button);
        this.dateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSortButtonClicked(SortOrderMenu.this, dateButton);
            }
        });
        this.dateButton.setDrawableColor(getResources().getColor(R.color.sodk_sort_button_icon_color));

        this.typeButton = this.findViewById(R.id.sort_type_button);
        this.typeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSortButtonClicked(SortOrderMenu.this, typeButton);
            }
        });
        this.typeButton.setDrawableColor(getResources().getColor(R.color.sodk_sort_button_icon_color));

        this.sizeButton = this.findViewById(R.id.sort_size_button);
        this.sizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSortButtonClicked(SortOrderMenu.this, sizeButton);
            }
        });
        this.sizeButton.setDrawableColor(getResources().getColor(R.color.sodk_sort_button_icon_color));


        sortTab = this.findViewById(R.id.sort_tab);
        // These overrides only start animations and update tabOpen; SwipeTouchListener decides
        // which one a gesture triggers.
        sortTab.setOnTouchListener(new SwipeTouchListener(context) {
            @Override
            public void show() {
                SortOrderMenu.this.animate().translationX(0).setDuration(slideDuration);
                tabOpen = true;
            }
            @Override
            public void hide() {
                SortOrderMenu.this.hide( slideDuration );
            }
            @Override
            public void toggle() {
                if (tabOpen)
                    SortOrderMenu.this.hide( slideDuration );
                else
                    show();
            }
        });
    }

    /**
     * Shifts the panel right by its width minus the tab width. With a 300 px panel and a 40 px tab
     * the translation is 260, leaving a tab-wide strip within the panel's original bounds. Callers
     * pass their own duration.
     */
    public void hide( int duration ) {
        int width = getWidth() - sortTab.getWidth();
        SortOrderMenu.this.animate().translationX(width).setDuration(duration);
        tabOpen = false;
    }

    /**
     * Selection is exclusive across the four buttons. When a listener is set, it is notified on
     * every click, even when the click returns the order to a value it had before.
     */
    static void onSortButtonClicked(SortOrderMenu menu, ToolbarButton button) {
        menu.nameButton.setSelected(button == menu.nameButton);
        menu.dateButton.setSelected(button == menu.dateButton);
        menu.typeButton.setSelected(button == menu.typeButton);
        menu.sizeButton.setSelected(button == menu.sizeButton);

        // Clicking the already-active category flips its direction, while arriving from any other
        // code starts ascending. From 1, a name click gives 2 and a second click gives 1; from 4
        // (date descending), a name click gives 1.
        if ( button == menu.nameButton ) {
            if (menu.sortOrder == 1) {
                menu.sortOrder = 2;
                menu.nameButton.setImageResource(R.drawable.sodk_icon_sort_by_name_desc);
            }
            else {
                menu.sortOrder = 1;
                menu.nameButton.setImageResource(R.drawable.sodk_icon_sort_by_name_asc);
            }
            menu.nameButton.setDrawableColor(menu.getResources().getColor(R.color.sodk_sort_button_icon_color));
        }
        else
        if ( button == menu.dateButton ) {
            if (menu.sortOrder == 3) {
                menu.sortOrder = 4;
                menu.dateButton.setImageResource(R.drawable.sodk_icon_sort_by_date_desc);
            }
            else {
                menu.sortOrder = 3;
                menu.dateButton.setImageResource(R.drawable.sodk_icon_sort_by_date_asc);
            }
            menu.dateButton.setDrawableColor(menu.getResources().getColor(R.color.sodk_sort_button_icon_color));
        }
        else
        if ( button == menu.typeButton ) {
            if (menu.sortOrder == 5) {
                menu.sortOrder = 6;
                menu.typeButton.setImageResource(R.drawable.sodk_icon_sort_by_type_desc);
            }
            else {
                menu.sortOrder = 5;
                menu.typeButton.setImageResource(R.drawable.sodk_icon_sort_by_type_asc);
            }
            menu.typeButton.setDrawableColor(menu.getResources().getColor(R.color.sodk_sort_button_icon_color));
        }
        else
        if ( button == menu.sizeButton ) {
            if (menu.sortOrder == 7) {
                menu.sortOrder = 8;
                menu.sizeButton.setImageResource(R.drawable.sodk_icon_sort_by_size_desc);
            }
            else {
                menu.sortOrder = 7;
                menu.sizeButton.setImageResource(R.drawable.sodk_icon_sort_by_size_asc);
            }
            menu.sizeButton.setDrawableColor(menu.getResources().getColor(R.color.sodk_sort_button_icon_color));
        }

        if ( menu.sortOrderListener != null )
            menu.sortOrderListener.onSortOrderChanged( menu.sortOrder );
    }

    public void setSortOrderListener( SortOrderListener listener ) {
        this.sortOrderListener = listener;
    }

    /**
     * Handles horizontal swipes and taps on a view.
     */
    public abstract class SwipeTouchListener implements OnTouchListener {

        /**
         * Built with a GestureListener so raw touch events are turned into taps and flings.
         */
        private final GestureDetector gestureDetector;

        public SwipeTouchListener(Context context) {
            gestureDetector = new GestureDetector(context, new GestureListener());
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns the detector's result, so the touch counts as consumed whenever a gesture
            // handler returned true.
            return gestureDetector.onTouchEvent(event);
        }

        public abstract void show();   // swipe left
        public abstract void hide();   // swipe right
        public abstract void toggle(); // tap

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here makes onTouch consume ACTION_DOWN, which the view needs in
                // order to receive the rest of the gesture, so taps and flings can be detected.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Any single tap on the tab toggles the panel.
                toggle();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // Example: dx -50, dy 10 and velocityX -400 is horizontal, travels more than 20
                // and moves faster than 100, and dx is negative, so show runs. A dx of 15 fails
                // the distance check.
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Thresholds in pixels and pixels per second; all three checks below must pass.
                float minDelta = 20;
                float minVelocity = 100;


                // Check the movement was in the horizontal direction
                if ( Math.abs(dx) > Math.abs(dy) ) {
                    // Check the distance travelled
                    if ( Math.abs(dx) > minDelta ) {
                        // Check the velocity
                        if ( Math.abs(velocityX) > minVelocity ) {
                            // Go left or right
                            if ( dx > 0) {
                                hide();
                            }
                            else {
                                show();
                            }
                            return true;
                        }
                    }
                }

                // Flings that fail a check are reported as not handled and change nothing.
                return false;
            }

        }
    }
}
