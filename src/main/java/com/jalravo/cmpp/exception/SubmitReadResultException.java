/*
 * Checked exception that Submit raises when a piece's reply is neither a link-check reply nor a
 * submit response, and then wraps in SubmitException.
 */
package com.jalravo.cmpp.exception;

public class SubmitReadResultException extends Exception {
	public SubmitReadResultException() {
		super();
	}
	public SubmitReadResultException(String message) {
		super(message);
	}
	public SubmitReadResultException(String message,Throwable cause) {
		super(message,cause);
	}
	public SubmitReadResultException(Throwable cause) {
		super(cause);
	}
}
