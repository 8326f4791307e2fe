// Stand-in for the secure-container SDK error com.solmetro.gd.error.GDNotAuthorizedError (unchecked).
package com.solmetro.gd.error;

public class GDNotAuthorizedError extends Error {
    public GDNotAuthorizedError(String message) { super(message); }
}
