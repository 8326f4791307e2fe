// Stand-in for the secure-container SDK interface com.solmetro.gd.transfer.Callback (a marker).
package com.solmetro.gd.transfer;

public interface Callback {
}
