/*
 * Handle for one stored marker: update writes a new value and remove deletes it.
 */
package com.solmetro.launcher.marker;

public interface MarkerHandle {
    void update(String marker);

    void remove();
}
