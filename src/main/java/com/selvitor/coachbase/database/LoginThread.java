/*
 * Posts a single message with what 2 and the user to the given handler, the code on which
 * LoginActivity sets RESULT_OK and finishes. The message is handled on the handler's own looper,
 * whichever thread runs this.
 */
package com.selvitor.coachbase.database;

import android.os.Handler;
import android.os.Message;

import com.parse.ParseUser;

/**
 * Tells the UI handler that the login succeeded: what 2, obj the user.
 */
final class LoginThread extends Thread {
	final PlaySync sync;
	private final Handler uiHandler;
	private final ParseUser user;

	LoginThread(PlaySync sync, Handler uiHandler, ParseUser user) {
		this.sync = sync;
		this.uiHandler = uiHandler;
		this.user = user;
	}

	@Override
	public final void run() {
		Message msg = uiHandler.obtainMessage();
		msg.what = 2;
		msg.obj = user;
		uiHandler.sendMessage(msg);
	}
}
