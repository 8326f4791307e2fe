// Stand-in for the secure-container SDK interface com.solmetro.gd.storage.KeyValueStore (read side of the settings
// store com.solmetro.gd.uujqz.efljv).
package com.solmetro.gd.storage;

public interface KeyValueStore {
    String getString(String key);
}
