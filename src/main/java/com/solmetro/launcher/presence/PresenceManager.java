/*
 * Singleton that keeps one shared presence state and fans it out to registered listeners. While
 * the enabled flag is false, subscribe and removeListener also drive a PresenceService; once it is
 * true they only change the listener set. handleMessage merges each contact message into a static
 * cached PresenceState and posts an UpdateNotifier per listener to the handler. clearPresence
 * drops the cache and calls listeners directly with null.
 */
package com.solmetro.launcher.presence;

import android.os.Handler;

import com.solmetro.launcher.model.Contact;
import com.solmetro.launcher.util.CommUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PresenceManager {

    public static final String LOG_TAG = "Presence Service";

    private boolean enabled;

    private Set<PresenceListener> listeners = new HashSet<PresenceListener>();

    private final PresenceService presenceService = new PresenceService();

    /**
     * A no-argument Handler binds to the Looper of the thread that loads this class, since the
     * singleton is built during class initialisation.
     */
    private final Handler handler = new Handler();

    /**
     * Static and shared. It is null until the first message with an id arrives, and again after
     * clearPresence.
     */
    private static PresenceState cachedState;

    private static PresenceManager instance = new PresenceManager();

    private PresenceManager() {
    }

    public static PresenceManager getInstance() {
        return instance;
    }

    public synchronized void removeListener(PresenceListener listener) {
        // The disconnect is scheduled on every removal while not enabled, even if other listeners
        // remain.
        if (!enabled)
            presenceService.scheduleDisconnect();
        listeners.remove(listener);
    }

    public synchronized void subscribe(String id, PresenceListener presenceListener) {
        if (!enabled) {
            // When the presence server is unavailable, the old state is dropped so callers reading
            // getCachedState see nothing stale.
            if (!CommUtils.isServerAvailable(PresenceService.PRESENCE_SERVER_ID))
                cachedState = null;
            presenceService.updateSubscription(id);
        }
        listeners.add(presenceListener);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public PresenceState getCachedState() {
        return cachedState;
    }

    public synchronized void handleMessage(Contact message) {
        if (!message.hasId())
            return;
        // Created lazily, so a listener only gets a non-null state after a message with an id.
        if (cachedState == null)
            cachedState = new PresenceState();
        // Messages reach this point only with an id, and updateFrom counts an id as a change.
        if (!cachedState.updateFrom(message))
            return;
        // Every notifier gets the same object, which later messages keep changing in place.
        PresenceState cached = cachedState;
        Iterator<PresenceListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            PresenceListener listener = iterator.next();
            // HashSet accepts null, so a null listener passed to subscribe is pruned here instead
            // of posted.
            if (listener == null) {
                iterator.remove();
            } else
                handler.post(new UpdateNotifier(this,listener, cached));
        }
    }

    /**
     * Unlike handleMessage, this calls listeners synchronously on the caller's thread.
     */
    synchronized void clearPresence() {
        cachedState = null;
        for (PresenceListener listener : listeners) {
            listener.onPresenceUpdate(null);
        }
    }

}
