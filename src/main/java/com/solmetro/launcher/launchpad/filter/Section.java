/*
 * Marks which of the two launchpad lists an item belongs to.
 */
package com.solmetro.launcher.launchpad.filter;

public enum Section {
    SECTIONS, FAVORITES
}
