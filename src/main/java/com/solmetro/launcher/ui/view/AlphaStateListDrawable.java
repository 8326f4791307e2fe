/*
 * Draws one drawable whose alpha follows the pressed state. The same drawable is registered for
 * both the pressed and the default state, and each state change applies pressedAlpha or
 * normalAlpha. With ignoreState set, normalAlpha is applied on every change.
 */
package com.solmetro.launcher.ui.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class AlphaStateListDrawable extends StateListDrawable {
    private int pressedAlpha;
    private int normalAlpha;
    private boolean ignoreState = false;
    public AlphaStateListDrawable(Drawable drawable, int pressedAlpha, int normalAlpha, boolean ignoreState) {
        this.pressedAlpha = pressedAlpha;
        this.normalAlpha = normalAlpha;
        this.ignoreState = ignoreState;
        // The pressed entry must come before the empty set, which matches any state.
        addState(new int[]{android.R.attr.state_pressed}, drawable);
        addState(new int[]{}, drawable);
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // This default stays when ignoreState is true or when no pressed flag is found.
        int targetAlpha = normalAlpha;
        if (!ignoreState) {
            boolean pressed = false;
            for (int stateAttr : state) {
                if (stateAttr == android.R.attr.state_pressed) {
                    pressed = true;
                    break;
                }
            }
            targetAlpha = pressed ? pressedAlpha:normalAlpha;
        }
        setAlpha(targetAlpha);

        return super.onStateChange(state);
    }
}
