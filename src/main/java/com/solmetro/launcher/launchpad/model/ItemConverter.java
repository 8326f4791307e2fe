/*
 * Converts a collection of one item type into a list of another.
 */
package com.solmetro.launcher.launchpad.model;

import java.util.Collection;
import java.util.List;

public interface ItemConverter<T, V> {
    List<T> convert(Collection<V> collection);
}
