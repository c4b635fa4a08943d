// Stand-in for the hosted backend's client library: an in-process object store (see README).
package com.parse;

import java.util.List;

/**
 * Receives the result of a background find on the main thread.
 */
public abstract class h<T extends ParseObject> {
	/** Called with the matches, or null when the find failed. */
	public abstract void a(List<T> objects);
}
