// Stand-in for the hosted backend's client library: an in-process object store (see README).
package com.parse;

import android.content.Context;

/**
 * Library set-up. The in-process store needs none, so it only remembers the ids.
 */
public final class Parse {
	private static volatile String applicationId;
	private static volatile String clientKey;

	private Parse() {
	}

	/** Initialises the library with the app's ids. */
	public static void initialize(Context context, String appId, String key) {
		applicationId = appId;
		clientKey = key;
	}
}
