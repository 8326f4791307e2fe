/*
 * Keeps one shared filter, created lazily by getInstance, that matches an activity when it equals
 * one held in a list of weak references. The weak references let tracked activities be garbage
 * collected, and matches prunes the cleared entries as it walks the list.
 */
package com.solmetro.launcher.activityfilter;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RunningActivityFilter implements ActivityFilter {

    private static RunningActivityFilter instance;

    private List<WeakReference<Activity>> activities;

    private RunningActivityFilter() {
        this.activities = new LinkedList<>();
    }

    public static RunningActivityFilter getInstance(){
        if(instance == null){
            instance = new RunningActivityFilter();
        }
        return instance;
    }


    /**
     * @param activity which is currently running.
     * @return true if this activity is one of the tracked activities;
     *         cleared references are removed while searching.
     */

    @Override
    public boolean matches(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = activities.iterator();
        while(iterator.hasNext()){
            WeakReference<Activity> weakRef = iterator.next();
            Activity tracked = weakRef.get();
            if(tracked == null){
                // Removing through the iterator avoids a ConcurrentModificationException and drops
                // entries whose activity was collected.
                iterator.remove();
                continue;
            }
            if(tracked.equals(activity)){
                return true;
            }
        }
        return  false;
    }
}
