/*
 * Holds one shared boxed false value for code that needs a Boolean object rather than a primitive.
 */
package com.solmetro.launcher;

public final class BooleanConstants {

    public static final Boolean falseValue = Boolean.FALSE;
}
