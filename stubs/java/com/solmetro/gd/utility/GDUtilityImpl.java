// Stand-in for the secure-container SDK class com.solmetro.gd.utility.GDUtilityImpl (used as a type only).
package com.solmetro.gd.utility;

public class GDUtilityImpl extends GDUtility {
}
