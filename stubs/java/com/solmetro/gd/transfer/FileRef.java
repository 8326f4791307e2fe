// Stand-in for the secure-container SDK class com.solmetro.gd.transfer.FileRef (used as a type only).
package com.solmetro.gd.transfer;

public class FileRef {
}
