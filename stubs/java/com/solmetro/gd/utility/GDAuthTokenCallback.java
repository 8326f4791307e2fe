// Stand-in for the secure-container SDK interface com.solmetro.gd.utility.GDAuthTokenCallback.
package com.solmetro.gd.utility;

public interface GDAuthTokenCallback {
    void onGDAuthTokenSuccess(String token);
    void onGDAuthTokenFailure(int code, String message);
}
