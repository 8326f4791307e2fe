// Stand-in for the secure-container SDK interface com.solmetro.gd.callback.ResultCallback (used as a type only).
package com.solmetro.gd.callback;

public interface ResultCallback {
}
