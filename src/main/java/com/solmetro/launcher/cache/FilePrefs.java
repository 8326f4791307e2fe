/*
 * Keeps key/value preferences in memory as a JsonPrefs loaded from one file, and writes the whole
 * store back to that file in the background. The constructor reads the file once, and every getter
 * then reads the delegate directly. Each put or remove runs a SaveTask whose write changes the
 * delegate and, on success, calls scheduleSave. scheduleSave cancels the save still waiting and
 * queues the Persister 300 ms later on a single-thread executor, so a burst of writes ends in one
 * file write of the latest snapshot. Load failures are ignored; save failures are logged.
 */
package com.solmetro.launcher.cache;

import com.solmetro.gd.file.File;
import com.solmetro.gd.file.FileInputStream;
import com.solmetro.gd.file.FileOutputStream;

import com.solmetro.launcher.util.LauncherLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class FilePrefs implements Preferences
{
    /**
     * Constructor
     *
     * @param filePath The file path to store JSON
     */
    public FilePrefs(String filePath) throws IOException
    {
        this.persister = new Persister();
        File file = new File(filePath);
        // A missing or unreadable file leaves data null, which JsonPrefs turns into an empty
        // store, so a first run starts with no keys.
        String data = null;
        FileInputStream fin = null;
        try
        {
            fin = new FileInputStream(file);
            // The reader uses the platform default charset, the same one getBytes uses in
            // Persister, so text read here matches what was written on the same device.
            InputStreamReader reader = new InputStreamReader(fin);
            StringWriter writer = new StringWriter();
            char buffer[] = new char[4 * 1024];
            int len;
            // Copies the text in chunks of up to 4096 chars; read returns -1 only at end of
            // stream.
            while (-1 != (len = reader.read(buffer)))
            {
                writer.write(buffer, 0, len);
            }
            fin.close();
            data = writer.toString();
        }
        catch (IOException ignored)
        {
            // ignored
        }
        finally
        {
            // Closed on the failure path too; a second close after success does nothing.
            if (fin != null)
            {
                try
                {
                    fin.close();
                }
                catch (IOException ignored)
                {
                    // ignored
                }
            }
        }

        // path is only read when Persister runs, which can only happen after a later put or
        // remove, so assigning it after creating the Persister is enough.
        this.path = filePath;
        this.delegate = new JsonPrefs(data);
    }

    /**
     * Getters go straight to the in-memory delegate; they take neither the file nor this object's
     * lock.
     */
    @Override
    public HashSet<Integer> getIntegerSet(String key)
    {
        return delegate.getIntegerSet(key);
    }

    @Override
    public String toJsonString()
    {
        return delegate.toJsonString();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue)
    {
        return delegate.getBoolean(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue)
    {
        return delegate.getString(key, defaultValue);
    }

    @Override
    public JSONObject getJsonObject(String key)
    {
        return delegate.getJsonObject(key);
    }

    /**
     * Writers are synchronized on this object, so two puts never interleave their delegate change
     * with the cancel-and-reschedule in scheduleSave.
     */
    @Override
    public synchronized <V extends Serializable> boolean putMap(String key, Map<String, V> map)
    {
        return new PutMapTask(this, key, map).execute();
    }

    @Override
    public synchronized boolean putList(String key, Collection collection)
    {
        return new PutCollectionTask(this, key, collection).execute();
    }

    @Override
    public <V extends Serializable> HashMap<String, V> getMap(String key, Class<V> valueClass)
    {
        return delegate.getMap(key, valueClass);
    }

    @Override
    public int getInt(String key, int defaultValue)
    {
        return delegate.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue)
    {
        return delegate.getLong(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue)
    {
        return delegate.getFloat(key, defaultValue);
    }

    @Override
    public synchronized boolean remove(String key)
    {
        return new RemoveTask(this, key).execute();
    }

    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T extends Serializable> boolean putObject(String key, T object)
    {
        return new PutSerializableTask(this, key, object).execute();
    }

    @Override
    public synchronized boolean putJsonObject(String key, JSONObject object)
    {
        return new PutJsonTask(this, key, object).execute();
    }

    /**
     * Runs on the executor thread and serializes the delegate at run time, so it writes whatever
     * state exists after the last write in a burst, not the state when it was scheduled.
     */
    private final class Persister implements Runnable
    {
        @Override
        public void run()
        {
            try
            {
                final byte[] bytes = toJsonString().getBytes();
                File file = new File(path);
                FileOutputStream fout = null;
                try
                {
                    // false opens the file for overwrite rather than append, so the file holds
                    // only the latest full snapshot.
                    fout = new FileOutputStream(file, false);
                    fout.write(bytes);
                }
                catch (FileNotFoundException e)
                {
                    // Only an open failure is reported here; failures from write or close fall
                    // through to the outer catch.
                    LauncherLog.errorWithException(FilePrefs.class, "LAUNCHER_LIB", "Failed to open the file to persist data.", e);
                }
                finally
                {
                    // Closed on the failure path too.
                    if (fout != null)
                    {
                        fout.close();
                    }
                }
            }
            catch (IOException e)
            {
                LauncherLog.errorWithException(FilePrefs.class, "LAUNCHER_LIB", "Failed to persist data.", e);
            }
        }
    }

    /**
     * Cancels any pending save and schedules a new one in 300 ms.
     */
    static void scheduleSave(FilePrefs prefs)
    {
        @SuppressWarnings("unchecked") final AtomicReference<ScheduledFuture> pendingSave = prefs.pendingSave;
        // cancel(false) drops a save that has not started but lets a running one finish. For
        // example, puts at 0, 100 and 250 ms cancel the first two saves, and one save runs at
        // about 550 ms.
        if (pendingSave.get() != null)
        {
            pendingSave.get().cancel(false);
        }
        pendingSave.set(prefs.executor.schedule(prefs.persister, 300, TimeUnit.MILLISECONDS));
    }

    /**
     * Inner class, so each task is bound to a FilePrefs (subclasses pass it with prefs.super()).
     * write applies one change to the delegate, and execute, also reachable as Callable.call,
     * turns a true result into a scheduled save.
     */
    abstract class SaveTask implements Callable<Boolean>
    {
        protected abstract boolean write();

        @Override
        public Boolean call()
        {
            return execute();
        }

        public Boolean execute()
        {
            // A save is scheduled only when the delegate reports success, so a failed put leaves
            // any pending save as it was.
            final boolean result = write();
            if (result)
            {
                scheduleSave(FilePrefs.this);
            }
            return result;
        }
    }

    /**
     * Holds the most recent scheduled save; scheduleSave replaces it each time so only that one
     * can still be cancelled.
     */
    private final AtomicReference<ScheduledFuture> pendingSave = new AtomicReference<>();

    private final Persister persister;

    /**
     * Package-private so the task classes in this package can apply their change to it directly.
     */
    final Preferences delegate;

    /**
     * A single thread means two saves never write the file at the same time.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    private final String path;
}
