/*
 * Toolbar layout that shows an icon for a security status. onFinishInflate finds the icon view, so
 * setStatus works only after inflation; before that the icon field is null.
 */
package com.solmetro.launcher.bis.security_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solmetro.launcher.bis.model.SecurityStatus;
import com.solmetro.launcher.securitystatus.SecurityStatusResources;
import com.picsel.tgv.app.smartoffice2gd.R;

public class SecurityStatusToolbar extends LinearLayout {

    private ImageView securityStatusIcon;

    public SecurityStatusToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecurityStatusToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStatus(SecurityStatus status) {
        // The status icon is set as the view's background, not as its image source.
        securityStatusIcon.setBackgroundResource(SecurityStatusResources.getStatusIcon(status));
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        securityStatusIcon = findViewById(R.id.securityStatusIV);
    }
}
