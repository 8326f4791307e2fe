/*
 * Wraps a Drawable and can free the bitmap behind it when the drawable is a CircleBitmapDrawable.
 */
package com.solmetro.launcher.profile;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.solmetro.launcher.util.CircleBitmapDrawable;

public class DrawableHolder {
    private Drawable drawable;

    public DrawableHolder(Drawable drawable, String placeholder) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void recycleBitmap() {
        // Only a CircleBitmapDrawable exposes a bitmap here. Any other drawable is left untouched.
        if(drawable instanceof CircleBitmapDrawable) {
            Bitmap bitmap = ((CircleBitmapDrawable)drawable).getBitmap();
            // Returning early avoids recycling a bitmap that is missing or already recycled. Once
            // recycled, an Android bitmap can no longer be drawn.
            if(bitmap == null || bitmap.isRecycled()) {
                return;
            }
            bitmap.recycle();
        }
    }
}
