/*
 * Immutable record of a thread: its id, items, date and sync marker, held as given.
 */
package com.solmetro.launcher.model;

import java.util.Date;
import java.util.List;

public class Thread
{
    public final String id;

    public final List<Item> items;

    public final Date date;

    public final String syncMarker;

    public Thread(String id, List<Item> items, Date date, String syncMarker)
    {
        this.id = id;
        this.items = items;
        this.date = date;
        this.syncMarker = syncMarker;
    }
}
