// Stand-in for the hosted backend's client library: an in-process object store (see README).
package com.parse;

/**
 * A user (class "_User") with sign-up, log-in and a current user.
 */
public class ParseUser extends ParseObject {
	/**
	 * The current user is held only in this static field and is lost when the process ends,
	 * whereas the Parse SDK keeps it on disk across launches.
	 */
	private static volatile ParseUser currentUser;

	private volatile String password;

	/** A new, unsaved user. */
	public ParseUser() {
		super("_User");
	}

	/** Sets the username (key "username"). */
	public void setUsername(String username) {
		put("username", username);
	}

	/** Sets the password; it is kept privately, not as a field. */
	public void setPassword(String password) {
		this.password = password;
	}

	/** Signs up: saves the user if the name is free and becomes the current user. */
	public void signUp() throws ParseException {
		String name = getString("username");
		if (name == null || name.isEmpty()) {
			throw new ParseException("username is required");
		}
		if (password == null || password.isEmpty()) {
			throw new ParseException("password is required");
		}
		synchronized (STORE) {
			ParseUser existing = find(name);
			if (existing != null && existing != this) {
				throw new ParseException("username " + name + " already taken");
			}
			save();
		}
		currentUser = this;
	}

	/** Logs in with a name and password; the user becomes the current user. */
	public static ParseUser logIn(String username, String password) throws ParseException {
		ParseUser user = find(username);
		// The password is checked against the copy held in memory, whereas the Parse SDK verifies
		// credentials on its server.
		if (user == null || password == null || !password.equals(user.password)) {
			throw new ParseException("invalid login parameters");
		}
		currentUser = user;
		return user;
	}

	/** The logged-in user, or null. */
	public static ParseUser getCurrentUser() {
		return currentUser;
	}

	/** Logs out: there is no current user afterwards. */
	public static void logOut() {
		currentUser = null;
	}

	/** A query on users. */
	public static ParseQuery<ParseUser> getQuery() {
		return ParseQuery.getQuery("_User");
	}

	/** The saved user with this name, or null. */
	private static ParseUser find(String username) {
		if (username == null) {
			return null;
		}
		for (ParseObject o : saved("_User")) {
			if (o instanceof ParseUser && username.equals(o.getString("username"))) {
				return (ParseUser) o;
			}
		}
		return null;
	}
}
