// Stand-in for the hosted backend's client library: an in-process object store (see README).
package com.parse;

import java.util.List;

/**
 * Receives the result of a background find on the main thread.
 */
public interface FindCallback<T extends ParseObject> {
	/** Called with the matches, or with null and the exception when the find failed. */
	void done(List<T> objects, ParseException e);
}
