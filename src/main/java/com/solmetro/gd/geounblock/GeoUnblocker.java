/*
 * Declares an empty interface, which GeoUnblockEnforcer implements.
 */
package com.solmetro.gd.geounblock;

public interface GeoUnblocker {

}
