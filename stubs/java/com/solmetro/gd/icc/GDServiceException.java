// Stand-in for the secure-container SDK exception com.solmetro.gd.icc.GDServiceException (checked).
package com.solmetro.gd.icc;

public class GDServiceException extends Exception {
    public GDServiceException(String message) { super(message); }
}
