// Stand-in for the secure-container SDK interface com.solmetro.gd.callback.ErrorCallback (used as a type only).
package com.solmetro.gd.callback;

public interface ErrorCallback {
}
