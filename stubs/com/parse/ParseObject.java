// Stand-in for the hosted backend's client library: an in-process object store (see README).
package com.parse;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * An object of a named class. Saved objects live in a static in-memory store.
 */
public class ParseObject {
	/** The store: class name to saved objects. Every access holds its lock. */
	static final Map<String, List<ParseObject>> STORE = new HashMap<String, List<ParseObject>>();

	private static final Set<String> USED_IDS = new HashSet<String>();
	private static final String ID_CHARS =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static long lastSaveTime;

	private final String className;
	private final Map<String, Object> fields = new HashMap<String, Object>();
	private volatile String objectId;
	private volatile Date updatedAt;

	/** A new, unsaved object of this class. */
	public ParseObject(String className) {
		this.className = className;
	}

	/** The class name. */
	final String className() {
		return className;
	}

	/** Puts a value. */
	public void put(String key, Object value) {
		synchronized (fields) {
			// Any value is stored, null included; the hosted library's put throws
			// IllegalArgumentException on a null value or a type it cannot encode.
			fields.put(key, value);
		}
	}

	/** The raw value, or null. */
	public Object get(String key) {
		synchronized (fields) {
			return fields.get(key);
		}
	}

	/** The value as a String, or null. */
	public String getString(String key) {
		Object value = get(key);
		return value instanceof String ? (String) value : null;
	}

	/** The value as an int, or 0. */
	public int getInt(String key) {
		Object value = get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	/** The value as a boolean, or false. */
	public boolean getBoolean(String key) {
		Object value = get(key);
		return value instanceof Boolean && (Boolean) value;
	}

	/** The value as a JSONArray (a List is converted), or null. */
	public JSONArray getJSONArray(String key) {
		Object value = get(key);
		if (value instanceof JSONArray) {
			return (JSONArray) value;
		}
		if (value instanceof Collection) {
			return new JSONArray((Collection<?>) value);
		}
		return null;
	}

	/** The value as a ParseObject, or null. */
	public ParseObject getParseObject(String key) {
		Object value = get(key);
		return value instanceof ParseObject ? (ParseObject) value : null;
	}

	/** The value as a ParseFile, or null. */
	public ParseFile getParseFile(String key) {
		Object value = get(key);
		return value instanceof ParseFile ? (ParseFile) value : null;
	}

	/** The objectId: 10 alphanumeric characters, null until first saved. */
	public String getObjectId() {
		return objectId;
	}

	/** The time of the last save, null until first saved. */
	public Date getUpdatedAt() {
		return updatedAt;
	}

	/** Saves now: the files it holds, then the object itself. */
	public void save() throws ParseException {
		List<Object> values;
		synchronized (fields) {
			values = new ArrayList<Object>(fields.values());
		}
		// Only held files are saved first; unlike the hosted library, an unsaved ParseObject held
		// as a value is not saved along with this one and keeps a null objectId.
		for (Object value : values) {
			if (value instanceof ParseFile) {
				((ParseFile) value).save();
			}
		}
		synchronized (STORE) {
			if (objectId == null) {
				objectId = newId();
			}
			// Strictly increasing, so ordering by updatedAt follows the order of saves.
			lastSaveTime = Math.max(System.currentTimeMillis(), lastSaveTime + 1);
			updatedAt = new Date(lastSaveTime);
			List<ParseObject> list = STORE.get(className);
			if (list == null) {
				list = new ArrayList<ParseObject>();
				STORE.put(className, list);
			}
			if (!list.contains(this)) {
				list.add(this);
			}
		}
	}

	/**
	 * Saves "in the background". To keep callers deterministic it saves on the calling thread;
	 * a ParseException is printed, not thrown.
	 */
	public void saveInBackground() {
		try {
			save();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/** Deletes: removes the object from the store. */
	public void delete() throws ParseException {
		synchronized (STORE) {
			List<ParseObject> list = STORE.get(className);
			if (list != null) {
				list.remove(this);
			}
		}
	}

	/** A snapshot of the saved objects of a class. */
	static List<ParseObject> saved(String className) {
		synchronized (STORE) {
			List<ParseObject> list = STORE.get(className);
			return list == null ? new ArrayList<ParseObject>() : new ArrayList<ParseObject>(list);
		}
	}

	/** A new random id, unused and never the placeholder "0000000000". Caller holds STORE. */
	private static String newId() {
		while (true) {
			StringBuilder id = new StringBuilder(10);
			for (int k = 0; k < 10; k++) {
				id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
			}
			String candidate = id.toString();
			if (!candidate.equals("0000000000") && USED_IDS.add(candidate)) {
				return candidate;
			}
		}
	}
}
