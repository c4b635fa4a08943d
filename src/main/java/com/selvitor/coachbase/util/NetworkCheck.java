/*
 * Asks ConnectivityManager for the active network; with no default network getActiveNetworkInfo
 * returns null and the answer is false, as it is for a network that is present but not yet
 * connected.
 */
package com.selvitor.coachbase.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public final class NetworkCheck {
	private final Context context;

	public NetworkCheck(Context context) {
		this.context = context;
	}

	public final boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
