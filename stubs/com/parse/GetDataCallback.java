// Stand-in for the hosted backend's client library: an in-process object store (see README).
package com.parse;

/**
 * Receives a file's data on the main thread.
 */
public abstract class GetDataCallback {
	/** Called with the data, or with an exception on failure. */
	public abstract void a(byte[] data, ParseException e);
}
