// Stand-in for the hosted backend's client library: an in-process object store (see README).
package com.parse;

/**
 * Receives a file's data on the main thread.
 */
public interface GetDataCallback {
	/** Called with the data, or with an exception on failure. */
	void done(byte[] data, ParseException e);
}
