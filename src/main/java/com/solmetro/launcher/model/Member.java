/*
 * Reads a member's name, uri, optional image and timestamp from JSON and derives its density type
 * from the name.
 */
package com.solmetro.launcher.model;

import com.solmetro.launcher.util.UiUtils;

import org.json.JSONObject;

public class Member
{

    public Member(JSONObject object)
    {
        name = object.optString("name");
        uri = object.optString("uri");
        image = object.optString("image", null);
        timeStamp = object.optLong("timeStamp");
        // type is derived from name once, at construction.
        type = UiUtils.parseDensity(name);
    }

    public String getImage()
    {
        return image;
    }

    public String getName()
    {
        return name;
    }

    public long getTimeStamp()
    {
        return timeStamp;
    }

    public UiUtils.Density getType()
    {
        return type;
    }

    public String getUri()
    {
        return uri;
    }

    private String name;
    private String uri;
    private String image;
    private long timeStamp;
    private UiUtils.Density type;
}
