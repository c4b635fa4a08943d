/*
 * Binds to the main looper, so its messages run on the UI thread whoever creates it.
 */
package com.selvitor.coachbase.database;

import android.os.Handler;
import android.os.Looper;

/**
 * PlaySync's default handler, on the main thread.
 */
final class PlayHandler extends Handler {
	PlayHandler() {
		super(Looper.getMainLooper());
	}
}
