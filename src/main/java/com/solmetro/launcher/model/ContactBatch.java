/*
 * Parses a batch of contacts with a sequence number and an expiry from JSON, turning each entry of
 * the contacts array into a Contact.
 */
package com.solmetro.launcher.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactBatch
{

    public ContactBatch(JSONObject json)
    {
        // A missing sequence gives 0; the int is widened into the long field.
        this.sequence = json.optInt("sequence");
        // A missing expiry defaults to 180.
        this.expiry = json.optInt("expiry", 180);

        JSONArray contacts = json.optJSONArray("contacts");
        // Without a contacts array the empty list is used, so the batch ends up with no contacts.
        List<Contact> list = contacts != null ? new ArrayList<Contact>() : Collections.<Contact>emptyList();

        if (contacts != null)
        {
            for (int i = 0, n = contacts.length(); i < n; ++i)
            {
                JSONObject entry;
                try
                {
                    entry = contacts.getJSONObject(i);
                }
                catch (JSONException e)
                {
                    // Entries that aren't JSON objects are skipped, so the batch may hold fewer
                    // contacts than the array length.
                    continue;
                }

                list.add(new Contact(entry));
            }
        }

        this.contacts.addAll(list);

    }

    public ContactBatch()
    {

    }

    public List<Contact> getContacts()
    {
        return contacts;
    }

    public int getExpiry()
    {
        return expiry;
    }

    public long getSequence()
    {
        return sequence;
    }

    private final List<Contact> contacts = new ArrayList<>();

    private long sequence;

    private int expiry;
}
