/*
 * Finishes the given SecurityStatusActivity when its view is clicked; the activity attaches it to
 * the toolbar's back button.
 */
package com.solmetro.launcher.bis.security_screen.view;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final SecurityStatusActivity activity;
    CloseClickListener(SecurityStatusActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
