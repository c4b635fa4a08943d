// Stand-in for the hosted backend's client library: an in-process object store (see README).
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * A named blob attached to an object. It is saved with the object that holds it.
 */
public class ParseFile {
	private final byte[] data;
	private String name;
	private boolean saved;

	/** A new, unsaved file. */
	public ParseFile(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	/** The name; once saved it carries a 37-character unique prefix (a UUID and "-"). */
	public synchronized String getName() {
		return name;
	}

	/** Saves the file once, giving its name the unique prefix. */
	synchronized void save() {
		if (!saved) {
			name = UUID.randomUUID().toString() + "-" + name;
			saved = true;
		}
	}

	/** Hands the data to the callback on the main thread. */
	public void getDataInBackground(final GetDataCallback callback) {
		// Always delivers the held bytes with no error; the hosted library downloads them and can
		// fail.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(data, null);
			}
		});
	}
}
