// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.Header (a name/value pair).
package com.solmetro.gd.apache.http;

public class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    public String getValue() { return value; }
}
