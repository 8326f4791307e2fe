// Stand-in for the secure-container SDK enum com.solmetro.gd.icc.GDICCForegroundOptions.
package com.solmetro.gd.icc;

public enum GDICCForegroundOptions { PreferPeerInForeground, PreferMeInForeground, NoForegroundPreference }
