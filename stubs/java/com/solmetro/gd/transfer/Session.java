// Stand-in for the secure-container SDK interface com.solmetro.gd.transfer.Session (used as a type only).
package com.solmetro.gd.transfer;

public interface Session {
}
