/*
 * Turns a downloaded play into a local play file: the bytes are parsed as JSON, each step's
 * players, lines and icons are converted through PlaySync with the vertical offset that
 * applyResolution returns, and the result is saved and dated.
 */
package com.selvitor.coachbase.database;

import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.selvitor.coachbase.util.AppGlobals;
import com.selvitor.coachbase.util.JsonFileStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves a downloaded play under its file name, dated with the time handed in.
 */
final class PlayDownloadCallback implements GetDataCallback {
	final PlaySync sync;
	private final String fileName;
	private final long fileTime;

	PlayDownloadCallback(PlaySync sync, String fileName, long fileTime) {
		this.sync = sync;
		this.fileName = fileName;
		this.fileTime = fileTime;
	}

	@Override
	public final void done(byte[] data, ParseException e) {
		// A failed download is only logged; no file is written.
		if (e != null) {
			e.printStackTrace();
			return;
		}
		try {
			// The backend holds the play in the stored form that importPlay writes: it is brought
			// back to this screen as savePlayInfo brings a PlayInfo.
			JSONObject json = new JSONObject(new String(data));
			sync.courtIsHalf = json.getBoolean("courtIsHalf");
			int offsetY = sync.applyResolution(json.getString("resolution"));
			JSONArray steps = json.getJSONArray("animationSteps");
			for (int i = 0; i < steps.length(); i++) {
				JSONObject step = steps.getJSONObject(i);
				step.put("playerInfo", sync.exportPlayerInfo(step.getJSONArray("playerInfo"), offsetY));
				sync.exportLineInfo(step.getJSONArray("lineInfo"));
				sync.scalePoints(step.getJSONArray("multiballInfo"), offsetY);
				sync.scalePoints(step.getJSONArray("refereeInfo"), offsetY);
				sync.scalePoints(step.getJSONArray("coneInfo"), offsetY);
			}
			// The saved play records the current board size as "width:height", e.g. "1024:600".
			json.put("resolution", AppGlobals.screenWidth + ":" + AppGlobals.screenHeight);
			JsonFileStore store = new JsonFileStore(PlaySync.context);
			store.save(fileName, json);
			// Dated after saving because listPlayNames orders plays by last-modified time, so the
			// play sorts by fileTime, not by when it arrived.
			store.getFile(fileName).setLastModified(fileTime);
		} catch (JSONException je) {
			// A JSON error before save leaves no file at all.
			je.printStackTrace();
		}
	}
}
