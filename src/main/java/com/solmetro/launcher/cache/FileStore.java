package com.solmetro.launcher.cache;

import android.content.Context;

import com.solmetro.gd.file.File;
import com.solmetro.gd.file.FileInputStream;
import com.solmetro.gd.file.FileOutputStream;

import java.io.IOException;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Files live in a named subdirectory of the app's files directory, which is created on first read
 * or write.
 */
public class FileStore
{
    /**
     * Opens a file of the store directory for reading, creating the directory if needed.
     * Any failure is rethrown as is, without being declared.
     *
     * @param name the file name
     * @return the input stream of the file
     */
    public InputStream openStream(String name) throws FileNotFoundException
    {
        try
        {
            if (!dir.exists())
            {
                dir.mkdirs();
            }

            File file = new File(dir, name);
            return new FileInputStream(file);
        }
        catch (Throwable e)
        {
            // Checked exceptions, such as a missing file, reach the caller as their original type
            // without a throws clause.
            throw sneakyThrow(e);
        }

    }

    /**
     * Writes bytes to a file
     *
     * @param fileName the file name
     * @param data     the bytes to write
     * @return true if the bytes were written
     */
    public boolean write(String fileName, byte[] data)
    {
        FileOutputStream output = null;
        try
        {
            if (!dir.exists())
            {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            file.createNewFile();
            output = new FileOutputStream(file);
            output.write(data);
            output.flush();
            return true;
        }
        catch (IOException e)
        {
            // Any failure is logged and reported as false instead of being thrown.
            e.printStackTrace();
        }
        finally
        {
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Deletes a file
     *
     * @param name the file name
     * @return true if the file existed and was deleted
     */
    public boolean delete(String name)
    {
        final File file = new File(dir, name);
        // A missing file returns false without a delete attempt.
        return file.exists() && file.delete();
    }

    public FileStore(Context context, String name)
    {
        dir = new File(context.getFilesDir(), name);
    }

    /**
     * The cast to T is erased at runtime, so any Throwable passes through unchanged; the
     * RuntimeException return type only lets callers write "throw".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    private File dir;
}
