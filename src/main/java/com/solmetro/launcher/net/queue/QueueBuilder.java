/*
 * Accumulates acceptance filters and a single retry count, then hands copies of them to a new
 * RequestQueue. The constructor is package-private, so builders come from QueueFactory within this
 * package.
 */
package com.solmetro.launcher.net.queue;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the retry count and the acceptance filters of a RequestQueue. Each build takes the
 * filters and count present at that time.
 */
public class QueueBuilder<T> {

    private final List<Priority<T>> filters = new ArrayList<>();
    private int retries;

    QueueBuilder() {
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    /**
     * setCapacity, setPoolSize and setRetries all write the same field, so whichever is called
     * last sets the retry count of later builds.
     */
    public void setCapacity(int retries) {
        setRetries(retries);
    }

    public void setPoolSize(int retries) {
        setRetries(retries);
    }

    public synchronized void addFilter(Priority<T> filter) {
        filters.add(filter);
    }

    /**
     * setPriority, setFilter and setAcceptCondition all append; none replaces an earlier filter,
     * and a filter added twice runs twice per response.
     */
    public void setPriority(Priority<T> filter) {
        addFilter(filter);
    }

    public void setFilter(Priority<T> filter) {
        addFilter(filter);
    }

    public void setAcceptCondition(Priority<T> filter) {
        addFilter(filter);
    }

    /**
     * The list is copied under the lock, so filters added after build never reach queues already
     * built.
     */
    public synchronized RequestQueue<T> build() {
        return new RequestQueue<>(new ArrayList<>(filters), retries);
    }
}
