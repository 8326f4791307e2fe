// Stand-in for the secure-container SDK interface com.solmetro.gd.transfer.Transfer (used as a type only).
package com.solmetro.gd.transfer;

public interface Transfer {
}
