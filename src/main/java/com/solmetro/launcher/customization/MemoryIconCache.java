/*
 * Keeps the drawables of a single density in memory in front of the file-backed cache. A hit needs
 * both the same density and an already-loaded state. Loading another density drops the held
 * drawables, and storing or clearing a density drops them when it is the held one, so stale images
 * are never returned.
 */
package com.solmetro.launcher.customization;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.solmetro.launcher.cache.ImageStore;
import com.solmetro.launcher.util.UiUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the loaded drawables of one density in memory
 */
public class MemoryIconCache extends IconCache {
    private UiUtils.Density currentDensity;
    private Map<IconState, Drawable> drawables = new HashMap<>();

    public MemoryIconCache(ImageStore fileStore) {
        super(fileStore);
    }

    @Override
    public Drawable loadDrawable(UiUtils.Density density, IconState state) {
        // The first load of each state still reads the file even when the density matches.
        if (density == currentDensity && drawables.containsKey(state)) {
            return drawables.get(state);
        }


        Drawable drawable = super.loadDrawable(density, state);
        if (drawable == null) {
            return null;
        }

        // A failed load returns above without touching memory, so the previously held density
        // stays cached.
        if (currentDensity != density) {
            releaseDensity(currentDensity);
        }

        currentDensity = density;
        drawables.put(state, drawable);
        return drawable;
    }

    @Override
    public boolean storeBitmap(UiUtils.Density density, Bitmap bitmap, long timeStamp) {
        // Released before new files are written, so the next load reads the fresh images instead
        // of the old drawables.
        releaseDensity(density);
        return super.storeBitmap(density, bitmap, timeStamp);
    }

    @Override
    public void clearIcons(UiUtils.Density density) {
        releaseDensity(density);
        super.clearIcons(density);
    }

    public void releaseDensity(UiUtils.Density density) {
        // Only the held density is released; releasing another density leaves memory unchanged.
        if (density != currentDensity) { return; }
        currentDensity = UiUtils.Density.UNKNOWN;
        drawables.clear();
    }
}
