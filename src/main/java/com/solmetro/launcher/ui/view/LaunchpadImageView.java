/*
 * Image view that wraps every background and image drawable it is given in a single-layer
 * drawable. The wrapper's alpha depends on the pressed state and is read from integer resources.
 * Because the wrapper reports itself stateful, the view pushes its drawable state to it, and each
 * change re-applies the alpha.
 */
package com.solmetro.launcher.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.picsel.tgv.app.smartoffice2gd.R;

public class LaunchpadImageView extends AppCompatImageView {
    public LaunchpadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LaunchpadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    @TargetApi(16)
    public void setBackground(Drawable background) {
        super.setBackground(new PressAlphaDrawable(background));
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(new PressAlphaDrawable(background));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(new PressAlphaDrawable(drawable));
    }

    /**
     * Non-static, so its constructor can read the enclosing view's resources.
     */
    private class PressAlphaDrawable extends LayerDrawable {
        /**
         * These initial 255 values are replaced by the resource values in the constructor.
         */
        private int disabledAlpha = 255;
        private int enabledAlpha = 255;

        public PressAlphaDrawable(Drawable drawable) {
            super(new Drawable[]{drawable});

            Resources resources = getResources();
            disabledAlpha = resources.getInteger(R.integer.nav_bar_icon_disable_alpha);
            enabledAlpha = resources.getInteger(R.integer.nav_bar_icon_enabled_alpha);
        }

        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        protected boolean onStateChange(int[] state) {
            boolean pressed = false;
            for (int stateAttr : state) {
                if (stateAttr == android.R.attr.state_pressed) {
                    pressed = true;
                }
            }
            // Mutates first, so the alpha and the cleared color filter stay on this instance
            // rather than on drawables sharing its constant state.
            mutate();
            setColorFilter(null);
            // Pressed uses enabledAlpha, and every other state uses disabledAlpha.
            setAlpha(pressed ? enabledAlpha : disabledAlpha);
            invalidateSelf();

            return super.onStateChange(state);
        }
    }
}
