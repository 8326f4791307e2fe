/*
 * Receives event notifications named by an action string, optionally with an integer token.
 */
package com.solmetro.gd.callback;

public interface Callback {

    void onEvent(String action);

    void onEvent(String action, int token);
}
