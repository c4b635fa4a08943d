// Stand-in for the hosted backend's client library: an in-process object store (see README).
package com.parse;

/**
 * A failed backend call.
 */
public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	/** An exception with this message. */
	public ParseException(String message) {
		super(message);
	}
}
