/*
 * Saves two PNG images per density, a full-opacity active one and a half-transparent idle one,
 * through an ImageStore. The timestamp of each stored density is recorded in IconTimestamps. That
 * timestamp map is the index of what is cached: hasDensity, isEmpty and getCachedDensities read
 * only the map, never the files. Storing or clearing a density updates the files and the map
 * together, and a timestamp is written only when both images were saved.
 */
package com.solmetro.launcher.customization;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solmetro.launcher.ConfigStore;
import com.solmetro.launcher.cache.ImageStore;
import com.solmetro.launcher.util.CircleBitmapDrawable;
import com.solmetro.launcher.util.LauncherLog;
import com.solmetro.launcher.util.UiUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Stores customization icons per density and state
 */
public class IconCache {
    public enum IconState {
        ACTIVE, IDLE
    }

    /**
     * Loaded from ConfigStore at construction; each put and remove on it is written back to
     * ConfigStore.
     */
    private IconTimestamps timestamps;
    private ImageStore storage;

    /**
     * The enum name is lower-cased, so UNKNOWN with IDLE gives "icon_unknown_idle.png".
     */
    private static String fileName(UiUtils.Density density, IconState state) {
        return String.format("icon_%s_%s.png", density.name().toLowerCase(), state.name().toLowerCase());
    }

    public IconCache(ImageStore fileStore) {
        this.storage = fileStore;
        timestamps = ConfigStore.getIconCache();
    }

    /**
     * Returns null when the file is missing or cannot be decoded; the stream is closed in every
     * case and close errors are ignored.
     */
    public Drawable loadDrawable(UiUtils.Density density, IconState state) {
        String name = fileName(density, state);
        Drawable drawable = null;
        InputStream stream = null;
        LauncherLog.infoWithTag(ImageStore.class, "LAUNCHER_LIB", "readDrawable name:" + name);
        try {
            stream = storage.openStream(name);
            drawable = BitmapDrawable.createFromStream(stream, null);
        } catch (FileNotFoundException e) {
            LauncherLog.infoWithTag(ImageStore.class, "LAUNCHER_LIB", "FileNotFoundException for " + name);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
        return drawable;
    }

    public void clearAll(Collection<UiUtils.Density> densities) {
        for (UiUtils.Density density : densities) {
            clearIcons(density);
        }
    }

    public boolean needsUpdate(UiUtils.Density density, long timeStamp) {
        if (density == UiUtils.Density.UNKNOWN) {
            LauncherLog.errorWithTag(this, "Customization Service", "Unknown icon resolution");
            return false;
        }
        return timestamps.isStale(density, timeStamp);
    }

    /**
     * Stores the active and idle icon images of a density and records its timestamp
     *
     * @param density - target density
     * @param bitmap - image loaded from the server
     * @param timeStamp - timestamp of the icon
     * @return - whether both images were stored
     */
    public boolean storeBitmap(UiUtils.Density density, Bitmap bitmap, long timeStamp) {
        // The server image is drawn through CircleBitmapDrawable, so the stored active image takes
        // that drawable's intrinsic size.
        CircleBitmapDrawable drawable = new CircleBitmapDrawable(bitmap);

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        // Create active bitmap
        Bitmap activeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas activeCanvas = new Canvas(activeBitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(activeCanvas);

        // Create idle bitmap - decrease active bitmap opacity
        Bitmap idleBitmap = Bitmap.createBitmap(activeBitmap.getWidth(), activeBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas idleCanvas = new Canvas(idleBitmap);
        Paint paint = new Paint();
        // Alpha 128 of 255 draws the active image at about half opacity for the idle state.
        paint.setAlpha(128);
        idleCanvas.drawBitmap(activeBitmap, 0, 0, paint);

        // Store
        boolean activeStored = storage.saveImage(fileName(density, IconState.ACTIVE), activeBitmap);
        boolean idleStored = storage.saveImage(fileName(density, IconState.IDLE), idleBitmap);

        // If either save fails, the old timestamp is kept, so needsUpdate can still report the
        // density as outdated on a later update.
        if (activeStored && idleStored) {
            LauncherLog.infoWithTag(this, "Customization Service", "Storing icon for " + density + " result : succeeded");
            timestamps.put(density, timeStamp);
            return true;
        }
        LauncherLog.infoWithTag(this, "Customization Service", "Storing icon for " + density + " result : failed");

        return false;
    }

    /**
     * The timestamp entry is removed first, so hasDensity turns false for this density even if a
     * file delete fails.
     */
    public void clearIcons(UiUtils.Density density) {
        LauncherLog.infoWithTag(this, "Customization Service", "Clear customization icons for " + density);
        timestamps.remove(density);
        storage.delete(fileName(density, IconState.ACTIVE));
        storage.delete(fileName(density, IconState.IDLE));
    }

    /**
     * A read-only view of the live key set, which changes as densities are stored or cleared;
     * callers that clear while iterating must copy it.
     */
    public Set<UiUtils.Density> getCachedDensities() {
        return Collections.unmodifiableSet(timestamps.keys());
    }

    public boolean isEmpty() {
        return timestamps.isEmpty();
    }

    public boolean hasDensity(UiUtils.Density density) {
        return timestamps.contains(density);
    }
}
