/*
 * Reads one contact entry from JSON, keeping fields as nullable strings and an int availability,
 * and exposes has-checks that report which fields were present.
 */
package com.solmetro.launcher.model;

import org.json.JSONObject;

public class Contact
{

    public Contact()
    {

    }

    public Contact(JSONObject json)
    {
        error = json.optString("error", null);
        id = json.optString("id", null);
        sipAddress = json.optString("sipaddress", null);
        // -1 marks a missing availability, and hasAvailability tests for it, so a real value of -1
        // reads as absent.
        availability = json.optInt("availability", -1);
        secondaryPresence = json.optString("secondarypresence", null);
        message = json.optString("message", null);
        outOfOffice = json.optString("outofoffice", null);
    }

    public boolean hasOutOfOffice()
    {
        return outOfOffice != null;
    }

    public boolean hasMessage()
    {
        return message != null;
    }

    public boolean hasSecondaryPresence()
    {
        return secondaryPresence != null;
    }

    public int getAvailability()
    {
        return availability;
    }

    public boolean hasAvailability()
    {
        return availability != -1;
    }

    public String getId()
    {
        return id;
    }

    public boolean hasId()
    {
        return id != null;
    }

    public boolean hasSipAddress()
    {
        return sipAddress != null;
    }

    public String getSecondaryPresence()
    {
        return secondaryPresence;
    }

    private String error;
    private String id;
    private String sipAddress;
    private int availability;
    private String secondaryPresence;
    private String message;
    private String outOfOffice;

    public boolean hasNoError()
    {
        // Treats both a missing error and the literal text "null" as no error, since a JSON null
        // read through optString can come back as that text.
        return error == null || "null".equals(error);
    }
}
