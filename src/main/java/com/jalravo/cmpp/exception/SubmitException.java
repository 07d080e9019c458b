/*
 * Checked exception from a submit; the tests find an OutOfBoundsException as its cause when a
 * field is too long.
 */
package com.jalravo.cmpp.exception;

/**
 * Submit失败，链路已断开
 */
public class SubmitException extends Exception {
	public SubmitException() {
		super();
	}
	public SubmitException(Throwable cause) {
		super(cause);
	}
}
