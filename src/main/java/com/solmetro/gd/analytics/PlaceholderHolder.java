/*
 * Declares an empty public class with no fields or methods.
 */
package com.solmetro.gd.analytics;

public class PlaceholderHolder {
}
