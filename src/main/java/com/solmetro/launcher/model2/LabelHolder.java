/*
 * Holds one label string fixed at construction; it may be null.
 */
package com.solmetro.launcher.model2;

public class LabelHolder {

    private String value = null;

    public LabelHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
