/*
 * Abstract item source that keeps listeners in registration order and pushes a collection to each
 * of them when a subclass calls notifyListeners.
 */
package com.solmetro.launcher.controller;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Source of items whose changes are reported to registered listeners.
 */
public abstract class ObservableRepository<T> {

	public interface ChangeListener<T> {
		void onChanged(Collection<T> items);
	}

    /**
     * A LinkedHashSet keeps registration order and stores a listener only once, even if it is
     * added twice.
     */
    Set<ChangeListener<T>> listeners = new LinkedHashSet<ChangeListener<T>>();

	public abstract Collection<T> loadItems();

	public void addListener(ChangeListener<T> listener) {
		listeners.add(listener);
	}

	protected void notifyListeners(Collection<T> items) {
		// Listeners run one after another on the caller's thread.
		for(ChangeListener<T> l : listeners) {
			l.onChanged(items);
		}
	}

	public void removeListener(ChangeListener<T> listener) {
		listeners.remove(listener);
	}
}
