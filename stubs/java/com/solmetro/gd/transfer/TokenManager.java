// Stand-in for the secure-container SDK interface com.solmetro.gd.transfer.TokenManager.
package com.solmetro.gd.transfer;

public interface TokenManager {
    void updateTokenState(boolean needed);
}
