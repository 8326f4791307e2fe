// Stand-in for the document engine's options accessor (com.artifex.solib.LibConfig): the a_2 registry.
package com.artifex.solib;

public class LibConfig {
    public static ConfigOptions getConfigOptions() { return a_2.d(); }
}
