/*
 * Stores, lists, renames and deletes play files in the app's files dir. save and load are paired:
 * the JSON text goes through Java serialization as one String object, so a file is not plain JSON
 * and only load reads it back. Names are parsed from their end, using the fixed 16-character tail
 * "_" + id + "_0.cb", so the user's part of a name may itself contain underscores.
 */
package com.selvitor.coachbase.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays live as "<name>_<10-character object id>_0.cb" files in the app's files dir, each holding
 * the play's JSON written as one serialized String. Index arguments index AppGlobals.playNames.
 */
public final class JsonFileStore {
	// The files dir of the last store made; the static checks read it.
	private static File dir;

	public JsonFileStore(Context context) {
		// Overwrites the shared static dir, so at least one store must exist before getPlayFiles
		// or nameExists run.
		dir = context.getFilesDir();
	}

	public final File getFile(String fileName) {
		return new File(dir, fileName);
	}

	public final void save(String fileName, JSONObject json) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(fileName)));
			out.writeObject(json.toString());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the file can't be read.
	 */
	public final JSONObject load(String fileName) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile(fileName)));
			String json = (String) in.readObject();
			in.close();
			return new JSONObject(json);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public final void renameFile(String newName, String oldName) {
		getFile(oldName).renameTo(getFile(newName));
	}

	public static File[] getPlayFiles() {
		File[] files = dir.listFiles();
		ArrayList<File> plays = new ArrayList<File>();
		// listFiles gives null when the dir can't be listed, which yields an empty array here.
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".cb")) {
					plays.add(file);
				}
			}
		}
		return plays.toArray(new File[plays.size()]);
	}

	/**
	 * The file names of all plays, newest first.
	 */
	public final ArrayList<String> listPlayNames() {
		File[] files = getPlayFiles();
		// Newest first by last-modified time, so a downloaded play sorts by the time its callback
		// set.
		Arrays.sort(files, new PlayFileComparator());
		ArrayList<String> names = new ArrayList<String>();
		for (File file : files) {
			names.add(file.getName());
		}
		return names;
	}

	/**
	 * The object ids that the local play files carry.
	 */
	public final ArrayList<String> listPlayIds() {
		ArrayList<String> ids = new ArrayList<String>();
		for (String name : listPlayNames()) {
			// Cuts the 10-character id out of the 16-character tail: for "Drill_abcdefghij_0.cb"
			// (21 characters) it takes characters 6 to 15, "abcdefghij".
			ids.add(name.substring(name.length() - 15, name.length() - 5));
		}
		return ids;
	}

	/**
	 * Deletes the play at that index and returns its file name, or null when there is none.
	 */
	public final String deletePlay(int index) {
		if (index < 0 || index >= AppGlobals.playNames.size()) {
			return null;
		}
		String name = AppGlobals.playNames.get(index);
		// AppGlobals.playNames is left unchanged; a failed delete returns null, as a bad index
		// does.
		if (!getFile(name).delete()) {
			return null;
		}
		Log.i("delete-play", name);
		return name;
	}

	/**
	 * The play keeps its "_<id>_0.cb" suffix under the new name.
	 */
	public final void renamePlay(int index, String newName) {
		String oldName = AppGlobals.playNames.get(index);
		// Keeps the last 16 characters: renaming "Drill_abcdefghij_0.cb" to "Press" gives
		// "Press_abcdefghij_0.cb".
		renameFile(newName + oldName.substring(oldName.length() - 16), oldName);
	}

	/**
	 * Whether a play on disk other than the one at that index (-1: none) has this name.
	 */
	public static boolean nameExists(int index, String name) {
		// The play at index is skipped so that renaming a play to its own name is no clash; -1 or
		// any out-of-range index skips nothing.
		String skip = (index >= 0 && index < AppGlobals.playNames.size()) ? AppGlobals.playNames.get(index) : null;
		for (File file : getPlayFiles()) {
			String fileName = file.getName();
			// Files shorter than the tail are passed over; the name comparison is case-sensitive.
			if (!fileName.equals(skip) && fileName.length() >= 16
					&& fileName.substring(0, fileName.length() - 16).equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isInvalidName(String name) {
		// Needs at least one letter, digit, underscore or dot, so the empty string and names with
		// spaces are invalid.
		return !name.matches("[a-zA-Z0-9_.]+");
	}
}
