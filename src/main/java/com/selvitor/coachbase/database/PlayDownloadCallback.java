package com.selvitor.coachbase.database;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.selvitor.coachbase.util.JsonFileStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a downloaded play under its file name, dated with the time handed in.
 */
final class PlayDownloadCallback extends GetDataCallback {
	final PlaySync sync;
	private final String fileName;
	private final long fileTime;

	PlayDownloadCallback(PlaySync sync, String fileName, long fileTime) {
		this.sync = sync;
		this.fileName = fileName;
		this.fileTime = fileTime;
	}

	@Override
	public final void a(byte[] data, ParseException e) {
		if (e != null) {
			e.printStackTrace();
			return;
		}
		try {
			JsonFileStore store = new JsonFileStore(PlaySync.context);
			store.save(fileName, new JSONObject(new String(data)));
			store.getFile(fileName).setLastModified(fileTime);
		} catch (JSONException je) {
			je.printStackTrace();
		}
	}
}
