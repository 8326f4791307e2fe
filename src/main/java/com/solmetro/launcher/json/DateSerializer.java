package com.solmetro.launcher.json;

import java.util.Date;

import com.solmetro.launcher.net.response.Serializer;

/**
 * Simple class for unmarshalling Date responses given as milliseconds
 */
public class DateSerializer implements Serializer {

    /**
     * Expects epoch milliseconds as decimal text; other input throws NumberFormatException to the
     * caller.
     */
    @Override
    public Object deserialize(String data) {
        return new Date(Long.parseLong(data));
    }

    @Override
    public String serialize(Object data) {
        return Long.toString(((Date) data).getTime());
    }
}
