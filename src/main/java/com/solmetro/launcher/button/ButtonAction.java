/*
 * Base class for queued button animations. A subclass does its work in perform and must call
 * complete when it is done. complete runs the end callbacks in the order they were added, while
 * the start callbacks run just before the executor posts perform.
 */
package com.solmetro.launcher.button;

import java.util.LinkedList;
import java.util.List;

public abstract class ButtonAction {
    private List<Runnable> endCallbacks = new LinkedList();
    private List<Runnable> startCallbacks = new LinkedList();

    public abstract void perform();

    public ButtonAction addEndCallback(Runnable callback) {
        this.endCallbacks.add(callback);
        return this;
    }

    public ButtonAction addStartCallback(Runnable callback) {
        this.startCallbacks.add(callback);
        return this;
    }

    public void runStartCallbacks() {
        for (Runnable startCallback : this.startCallbacks) {
            startCallback.run();
        }
    }

    /**
     * The executor adds its completion hook here, so an action that never calls complete leaves
     * every later action waiting in the queue.
     */
    void complete() {
        for (Runnable endCallback : this.endCallbacks) {
            endCallback.run();
        }
    }
}
