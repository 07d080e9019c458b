/*
 * Checked exception that carries no message or cause.
 */
package com.jalravo.cmpp.exception;

/**
 * 接收到未知Pack
 */
public class UnknownPackException extends Exception {
	
	public UnknownPackException() {
		super();
	}
}
