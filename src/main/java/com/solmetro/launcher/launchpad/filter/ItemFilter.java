/*
 * Filters take a collection and return the items that pass it.
 */
package com.solmetro.launcher.launchpad.filter;

import java.util.Collection;

public interface ItemFilter<T> {

    Collection<T> filter(Collection<T> collection);
}
