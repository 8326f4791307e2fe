// Stand-in for the document engine's options accessor (com.artifex.solib.OptionsProvider): the a_2 registry.
package com.artifex.solib;

public class OptionsProvider {
    public static ConfigOptions getOptions() { return a_2.d(); }
}
