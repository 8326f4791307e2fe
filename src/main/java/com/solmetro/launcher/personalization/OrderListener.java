/*
 * Callback that receives an item list; PersonalizationService sorts the list in place.
 */
package com.solmetro.launcher.personalization;

import java.util.List;

public interface OrderListener<T> {
    void onChanged(List<T> items);
}
