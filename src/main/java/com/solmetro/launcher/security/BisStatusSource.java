/*
 * Base for status sources. Subclasses answer the three abstract queries, while the base keeps
 * listeners in insertion order, allows duplicates, and passes each status to every listener.
 * notifyListeners is package-private, so only sources in this package push updates.
 */
package com.solmetro.launcher.security;

import com.solmetro.launcher.bis.model.SecurityReport;
import com.solmetro.launcher.bis.model.SecurityStatus;

import java.util.LinkedList;
import java.util.List;

public abstract class BisStatusSource
{
    private final List<StatusListener> listeners = new LinkedList<StatusListener>();

    public interface StatusListener
    {
        public void onStatusChanged(SecurityStatus status);
    }

    public abstract boolean isEnabled();

    public abstract SecurityStatus getCurrentStatus();

    public abstract SecurityReport getStatusDetails();

    public void addListener(StatusListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(StatusListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Listeners run on the caller's thread. Adding or removing a listener from inside
     * onStatusChanged would throw ConcurrentModificationException.
     */
    void notifyListeners(SecurityStatus status)
    {
        for (StatusListener listener : listeners)
        {
            listener.onStatusChanged(status);
        }
    }
}
