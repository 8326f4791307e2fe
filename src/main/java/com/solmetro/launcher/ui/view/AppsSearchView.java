package com.solmetro.launcher.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solmetro.gd.widget.GDEditText;
import com.picsel.tgv.app.smartoffice2gd.R;

/**
 * View that provides search functionality inside of some actionable context (e.g. fragment)
 * Contains {@link GDEditText} and magnifier button
 */
public class AppsSearchView extends LinearLayout {
    /**
     * Starts hidden or shown to match the edit text's focus; the focus listener keeps it in sync
     * afterwards.
     */
    private GDEditText searchEditText;
    private OnQueryListener queryListener;
    private OnClearListener clearListener;
    private View.OnClickListener searchClickListener;

    private View clearButton;

    public interface OnQueryListener {
        /**
         * Provides convenient way to handle search query change provided by the user
         * @param query search query
         * @return true if query was handled, false otherwise
         */
        boolean onQueryChanged(String query);
    }

    public interface OnClearListener {
        /**
         * Allows to handle case when search needs to be closed
         * @return true if clear was handled, false otherwise
         */
        boolean onClear();
    }

    public AppsSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public AppsSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View root = inflate(getContext(), R.layout.launcher_searchview_item, this);
        ImageButton searchButton = root.findViewById(com.solmetro.gd.R.id.search_button);
        searchEditText = root.findViewById(R.id.search_edit_text);
        clearButton = root.findViewById(R.id.clear_text);
        clearButton.setVisibility((searchEditText.isFocused()) ? VISIBLE : GONE);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSearch();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A query listener must be set before the text can change, as it is called here
                // without a null check.
                queryListener.onQueryChanged(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // do nothing
            }
        });

        // handle touches on the text edit area
        searchEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //first tap on the field while the clear button is hidden
                    if (clearButton.getVisibility() != VISIBLE) {
                        if (searchClickListener != null) {
                            // The first tap notifies the same listener as the magnifier button,
                            // passing the edit text as the view.
                            searchClickListener.onClick(v);
                        }
                        clearButton.setVisibility(VISIBLE);
                    //tap to the right of the edit text
                    } else if (event.getX() >= searchEditText.getWidth()) {
                        clearSearch();
                        return true;
                    }
                }

                // Returning false lets the edit text handle the touch too, so it still gains focus
                // and places the cursor.
                return false;
            }
        });

        //handle clear for search with help of a11y, to be able to use screen reader with app
        setAccessibilityDelegate(new AccessibilityFocusDelegate());

        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (searchClickListener != null) {
                    searchClickListener.onClick(v);
                }
            }
        });

        // set up focus change listener that change visibility of the elements accordingly
        searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // show/hide clear action button
                clearButton.setVisibility((hasFocus) ? VISIBLE : GONE);
                if (!hasFocus) {
                    hideKeyboard(AppsSearchView.this);
                }
            }
        });
    }

    /**
     * Set on this view group, so it sees accessibility events bubbling up from every child.
     */
    private class AccessibilityFocusDelegate extends AccessibilityDelegate {
        @Override
        public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
            // close the search when accessibility focus is cleared, unless the clear button holds it
            if (!clearButton.isAccessibilityFocused() &&
                    event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                clearSearch();
            }
            // The event is always forwarded, even when it just closed the search.
            return super.onRequestSendAccessibilityEvent(host, child, event);
        }
    };

    /**
     * Hides the keyboard tied to the edit text's window; called whenever the edit text loses
     * focus.
     */
    static void hideKeyboard(AppsSearchView view) {
        InputMethodManager imm = (InputMethodManager)
                view.searchEditText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.searchEditText.getWindowToken(), 0);
    }

    public void clearSearch() {
        // Clearing focus first runs the focus listener, which hides the clear button and the
        // keyboard. The explicit GONE below also covers the touch path, which can show the button
        // without focus.
        searchEditText.clearFocus();
        clearButton.setVisibility(GONE);
        if (clearListener != null) {
            clearListener.onClear();
        }

        //reset the query only when a query listener is set
        if (queryListener != null) {
            // setText fires onTextChanged, which calls the query listener without a check. The
            // listener then receives an empty query after onClear.
            searchEditText.setText("");
        }
    }

    public void showKeyboard() {
        // Focus is requested first so the focus listener shows the clear button and the keyboard
        // has a focused target.
        searchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager)
                searchEditText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect tempVisibleRect = new Rect();
        getGlobalVisibleRect(tempVisibleRect);

        // While the field is focused, a touch whose screen point lies outside this view's visible
        // rect closes the search. The touch is not passed to the children.
        if (searchEditText.isFocused() && !tempVisibleRect.contains((int) event.getRawX(), (int) event.getRawY())) {
            clearSearch();
            return false;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    public void setOnClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public void setQueryListener(OnQueryListener queryListener) {
        this.queryListener = queryListener;
    }

    public void setSearchClickListener(OnClickListener onClickListener) {
        this.searchClickListener = onClickListener;
    }
}
