/*
 * Checked exception with a message and an optional integer error code; the code stays 0 when the
 * one-argument constructor is used.
 */
package io.renvovex.common;

public class RenvoVexException extends Exception {
	private static final long serialVersionUID = 2159239632442053132L;
	private int errorCode = 0;

	public int getErrorCode() {
		return errorCode;
	}

	public RenvoVexException(String msg) {
		super(msg);
	}

	public RenvoVexException(String msg, int errorcode) {
		super(msg);
		this.errorCode = errorcode;
	}
}
