/*
 * Shows the quick actions from the launcher's section storage as a vertical list. On tablets it
 * adds a fixed gap below each item except the last.
 */
package com.solmetro.launcher.launchpad.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solmetro.launcher.controller.LauncherController;
import com.solmetro.launcher.launchpad.adapter.QuickActionAdapter;
import com.solmetro.launcher.util.UiUtils;
import com.picsel.tgv.app.smartoffice2gd.R;

public class CreateNewFragment extends Fragment {

    /**
     * This field is kept because SpacingDecoration reads the current item count from it on every
     * layout pass.
     */
    private QuickActionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View mainView = inflater.inflate(R.layout.launchpad_createnew_fragment, container, false);
        RecyclerView recyclerView = mainView.findViewById(R.id.create_new_recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // LauncherController.peekInstance() must already hold an instance when the view is
        // created.
        adapter = new QuickActionAdapter(getActivity(), LauncherController.peekInstance().getSectionStorage());
        recyclerView.setAdapter(adapter);

        // Only tablets get the gap; on phones the items sit back to back.
        if (UiUtils.isTablet(getContext())) {
            int paddingBottom = getContext()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.launchpad_right_quick_action_padding);

            recyclerView.addItemDecoration(new SpacingDecoration(paddingBottom));
        }

        return mainView;
    }

    // Adds spacing below every item except the last one.
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        private final int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int childAdapterPosition = parent.getChildAdapterPosition(view);
            int size = adapter.getItemCount();

            // For example, with 3 items, positions 0 and 1 get the bottom gap and position 2 does
            // not. A view without an adapter position, which reports -1, also gets the gap.
            if (childAdapterPosition < (size - 1)) {
                outRect.bottom = spacing;
            }
        }
    }
}
