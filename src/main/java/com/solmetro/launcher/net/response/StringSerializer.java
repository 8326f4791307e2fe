/*
 * Identity conversion for String payloads, passing text through unchanged both ways.
 */
package com.solmetro.launcher.net.response;

final class StringSerializer implements Serializer<String>{
    @Override
    public String deserialize(String body) {
        return body;
    }

    @Override
    public String serialize(String object) {
        return object;
    }
}
