/*
 * Pairs an int id with a label built through of; toString formats them as "id : label", such as
 * of(3, "Home") giving "3 : Home".
 */
package com.solmetro.launcher.model;

public class IdLabel
{
    private final int id;

    private final String label;

    private IdLabel(int id, String label)
    {
        this.id = id;
        this.label = label;
    }

    public static IdLabel of(int id, String label)
    {
        return new IdLabel(id, label);
    }

    public int getId()
    {
        return id;
    }

    @Override
    public String toString()
    {
        return String.format("%d : %s", id, label);
    }
}
