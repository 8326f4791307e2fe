/*
 * Public class with no members and no behavior.
 */
package com.solmetro.launcher;

public class LauncherPlaceholder {
}
