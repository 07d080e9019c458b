/*
 * Checked exception for a field or buffer overrun; the tests expect it for 141 bytes of push data
 * and as the cause of a refused submit.
 */
package com.jalravo.cmpp.exception;

/**
 * 字段或缓冲区越界
 */
public class OutOfBoundsException extends Exception {
	public OutOfBoundsException() {
		super();
	}
	public OutOfBoundsException(String message) {
		super(message);
	}
}
