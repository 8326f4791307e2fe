/*
 * Checked exception carrying the reason a request could not be built into HTTP.
 */
package com.solmetro.launcher.request;

public class InvalidRequestException extends Exception {

	private final String reason;

	public InvalidRequestException(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;		
	}
}
