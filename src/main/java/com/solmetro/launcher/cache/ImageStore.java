package com.solmetro.launcher.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.solmetro.launcher.util.LauncherLog;

import java.io.ByteArrayOutputStream;

public class ImageStore extends FileStore
{
    /**
     * Saves an image in the file store as PNG
     *
     * @param name  the file name
     * @param image the image
     * @return true if the image was written
     */
    public boolean saveImage(String name, Bitmap image)
    {
        LauncherLog.infoWithTag(ImageStore.class, "LAUNCHER_LIB", "saveImage name:" + name);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the whole encoded image is held
        // in memory before it is written.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return write(name, baos.toByteArray());
    }

    public ImageStore(Context context, String name)
    {
        super(context, name);
    }
}
