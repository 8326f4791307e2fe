/*
 * Passes response text through unchanged when reading, and writes any object as its toString()
 * text, with null written as an empty string.
 */
package com.solmetro.launcher.json;

import com.solmetro.launcher.net.response.Serializer;

/**
 * Simple class for unmarshalling string responses
 */
public class StringSerializer implements Serializer<Object> {
    @Override
    public Object deserialize(String data) {
        return data;
    }

    @Override
    public String serialize(Object data) {
        return data == null ? "" : data.toString();
    }
}
