// Stand-in for the hosted backend's client library: an in-process object store (see README).
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A query on the saved objects of one class: equal-to constraints and one sort order.
 */
public class ParseQuery<T extends ParseObject> {
	private final String className;
	private final Map<String, Object> equalTo = new LinkedHashMap<String, Object>();
	private String orderKey;
	private boolean descending;
	private volatile boolean cancelled;

	private ParseQuery(String className) {
		this.className = className;
	}

	/** A query on this class. */
	public static <T extends ParseObject> ParseQuery<T> getQuery(String className) {
		return new ParseQuery<T>(className);
	}

	/** Where key equals value ("objectId" matches the id; objects match by objectId). */
	public ParseQuery<T> whereEqualTo(String key, Object value) {
		synchronized (this) {
			equalTo.put(key, value);
		}
		return this;
	}

	/** Orders ascending by key. */
	public ParseQuery<T> orderByAscending(String key) {
		synchronized (this) {
			orderKey = key;
			descending = false;
		}
		return this;
	}

	/** Orders descending by key. */
	public ParseQuery<T> orderByDescending(String key) {
		synchronized (this) {
			orderKey = key;
			descending = true;
		}
		return this;
	}

	/** Finds now: a new, mutable list of the matching saved objects. */
	@SuppressWarnings("unchecked")
	public List<T> find() throws ParseException {
		final Map<String, Object> constraints;
		final String key;
		final boolean desc;
		synchronized (this) {
			constraints = new LinkedHashMap<String, Object>(equalTo);
			key = orderKey;
			desc = descending;
		}
		// Every match is returned; the hosted service caps a find without a limit at 100 results.
		List<T> result = new ArrayList<T>();
		for (ParseObject o : ParseObject.saved(className)) {
			if (matches(o, constraints)) {
				result.add((T) o);
			}
		}
		if (key != null) {
			// Nulls come first in either direction.
			Collections.sort(result, new Comparator<T>() {
				@Override
				public int compare(T x, T y) {
					Object vx = sortValue(x, key);
					Object vy = sortValue(y, key);
					if (vx == null || vy == null) {
						return vx == null ? (vy == null ? 0 : -1) : 1;
					}
					int c = compareValues(vx, vy);
					return desc ? -c : c;
				}
			});
		}
		return result;
	}

	/**
	 * Finds on a new thread and hands the list (null and the exception on failure) to the callback
	 * on the main thread, unless the query was cancelled.
	 */
	public void findInBackground(final FindCallback<T> callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<T> found;
				ParseException error = null;
				try {
					found = find();
				} catch (ParseException e) {
					// find never throws here, so this path never runs; the hosted library reports
					// network and server errors this way.
					found = null;
					error = e;
				}
				if (cancelled) {
					return;
				}
				final List<T> result = found;
				final ParseException failure = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							callback.done(result, failure);
						}
					}
				});
			}
		}).start();
	}

	/** Cancels: a pending background find no longer delivers. Safe at any time. */
	public void cancel() {
		cancelled = true;
	}

	private static boolean matches(ParseObject o, Map<String, Object> constraints) {
		for (Map.Entry<String, Object> entry : constraints.entrySet()) {
			String key = entry.getKey();
			Object wanted = entry.getValue();
			Object actual = "objectId".equals(key) ? o.getObjectId() : o.get(key);
			if (!same(actual, wanted)) {
				return false;
			}
		}
		return true;
	}

	private static boolean same(Object actual, Object wanted) {
		if (wanted == null || actual == null) {
			return wanted == actual;
		}
		if (wanted instanceof ParseObject) {
			if (!(actual instanceof ParseObject)) {
				return false;
			}
			String wantedId = ((ParseObject) wanted).getObjectId();
			return actual == wanted || (wantedId != null && wantedId.equals(((ParseObject) actual).getObjectId()));
		}
		if (wanted instanceof Number && actual instanceof Number) {
			return compareNumbers((Number) actual, (Number) wanted) == 0;
		}
		return wanted.equals(actual);
	}

	private static Object sortValue(ParseObject o, String key) {
		// Both keys sort by the last save time here; in the hosted library createdAt stays at the
		// first save, so after a re-save the two orders can differ.
		if ("updatedAt".equals(key) || "createdAt".equals(key)) {
			return o.getUpdatedAt();
		}
		return o.get(key);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compareValues(Object x, Object y) {
		if (x instanceof Number && y instanceof Number) {
			return compareNumbers((Number) x, (Number) y);
		}
		if (x instanceof Comparable && x.getClass().isInstance(y)) {
			return ((Comparable) x).compareTo(y);
		}
		return 0;
	}

	private static boolean isIntegral(Number n) {
		return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
	}

	private static int compareNumbers(Number x, Number y) {
		if (isIntegral(x) && isIntegral(y)) {
			return Long.compare(x.longValue(), y.longValue());
		}
		return Double.compare(x.doubleValue(), y.doubleValue());
	}
}
