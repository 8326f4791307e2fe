/*
 * Describes a launcher entry, an application or a group with child items, identified by key, with
 * a pinned flag and a mutable selected flag.
 */
package com.solmetro.launcher.model;

import java.util.List;

public class Item
{
    public final ItemType kind;

    public final String key;

    public final Boolean pinned;

    public final List<Item> children;

    public boolean selected;

    public Item(ItemType kind, String pinnedKey, Boolean pinned, String key, List<Item> children)
    {
        this.kind = kind;
        this.pinned = pinned;
        this.key = key;
        this.children = children;
        this.selected = false;
    }

    public Item(ItemType kind, String pinnedKey, Boolean pinned, String key, List<Item> children, boolean selected)
    {
        this.kind = kind;
        this.pinned = pinned;
        this.key = key;
        this.children = children;
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        if (o == null || Item.class != o.getClass())
        {
            return false;
        }
        Item item = (Item) o;

        // Equality uses key and selected only; two items with null keys are equal whatever their
        // selected value.
        return key != null ? key.equals(item.key) && selected == item.selected : item.key == null;
    }

    @Override
    public int hashCode()
    {
        // Hash uses key alone, so items equal under equals always share a hash, and selecting an
        // item leaves its hash unchanged.
        return key != null ? key.hashCode() : 0;
    }

    public enum ItemType
    {
        Application, Group
    }
}
