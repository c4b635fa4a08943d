package com.selvitor.coachbase.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.selvitor.coachbase.util.AppGlobals;
import com.selvitor.coachbase.util.JsonFileStore;
import soccer.com.selvitor.MainActivity;
import soccer.com.selvitor.R;

/**
 * Syncs plays, teams and users between the device and the Parse cloud.
 */
public final class PlaySync {

	/** Handler for messages posted back to the UI. */
	static Handler uiHandler = new PlayHandler();
	// The application context
	static Context context;
	// Resources of the context
	static Resources resources;

	/**
	 * Initialize the Parse database and the color palette list.
	 */
	public static void initialize(Context context) {
		// Must run before createTeam, savePlayInfo and importPlay, which read context. Each call
		// appends the palette again; indexOf still returns the first match, so lookups are
		// unchanged.
		PlaySync.context = context;
		PlaySync.resources = context.getResources();
		initializeParse(context);
		// Populate the palette list so colors can be looked up with indexOf()
		for (int i = 0; i < palette.length; i++) {
			paletteList.add(palette[i]);
		}
	}

	private static void initializeParse(Context context) {
		Parse.initialize(context, context.getString(R.string.appId),
				context.getString(R.string.clientKey));
	}

	static ParseObject pendingPlay = null;
	/** The pixel scaling factor for x coordinates */
	float scaleX = 0;
	/** The pixel scaling factor for y coordinates */
	float scaleY = 0;
	/** The x pixel offset for plays stored at 1024:768 */
	int offsetXA = 56;
	/** The y pixel offset for plays stored at 1024:768 */
	int offsetYA = 58;
	/** The x pixel offset for plays stored at 687:495 */
	int offsetXB = 50;
	/** The y pixel offset for plays stored at 687:495 */
	int offsetYB = 53;
	/** The top inset, only used for a resolution of 320:480 */
	int topInset = 114;
	/** The long side length of a legacy soccer field */
	int referenceWidth = 916;
	/** The short side length of a legacy soccer field */
	int referenceHeight = 660;
	/** The x offset used in the current scaling operation */
	int activeOffsetX = 0;
	/** Whether the device is in landscape mode */
	boolean isLandscape = MainActivity.isLandscape;
	/** The stored length of the current playing court. */
	int courtLength = 0;
	/**
	 * The index corresponding to a specific resolution used in a scaling operation. Currently 0 =
	 * 320:480, 1 = 1024:768, 2 = 687:495
	 */
	int resolutionIndex = 0;
	/** Whether the court is full or half */
	boolean courtIsHalf = false;
	/** The color palette used by coachbase */
	private static int[] palette = { Color.rgb(255, 255, 255), Color.rgb(0, 0, 0),
			Color.rgb(128, 0, 128), Color.rgb(255, 0, 255),
			Color.rgb(0, 255, 255), Color.rgb(0, 0, 255),
			Color.rgb(0, 255, 0), Color.rgb(255, 255, 0),
			Color.rgb(255, 165, 0), Color.rgb(255, 0, 0) };

	/** The palette list used for simple search methods like indexOf() */
	private static ArrayList<Integer> paletteList = new ArrayList<Integer>();


	/**
	 * Sign the user up on the server. If sign up fails, send the user a failure message.
	 * 
	 * @param uiHandler
	 *            The handler for the UI
	 * @param username
	 *            The desired username
	 * @param password
	 *            The desired password
	 */
	public static void signUp(Handler uiHandler, String username,
			String password) {
		// what is 2 on success and 1 on failure, and on failure the Bundle key REASON holds the
		// exception message. arg1 is always 0.
		Message msg = uiHandler.obtainMessage();
		msg.arg1 = 0;
		// Set up a brand new user
		ParseUser user = new ParseUser();
		user.setUsername(username);
		user.setPassword(password);
		try {
			user.signUp();

			// The success message
			msg.what = 2;
			uiHandler.sendMessage(msg);
		} catch (ParseException e) {
			// The failure message
			msg.what = 1;
			Bundle reason = new Bundle();
			reason.putString("REASON", e.getMessage());
			msg.setData(reason);
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Creates a team with {@code teamName} and saves it in the Parse database
	 * 
	 * @param teamName
	 *            The name of the team to create
	 */	
	public static void createTeam(String teamName) {
		// Get a handle for the team in the class 'Team' and set the team name
		ParseObject team = new ParseObject("Team");
		team.put("name", teamName);
		team.put("sportNumber", AppGlobals.sport);
		try {
			// Save the team
			team.save();
			// Save team to memory in shared preferences
			SharedPreferences credentials = context.getSharedPreferences("Config", Context.MODE_PRIVATE);
			// commit() writes synchronously and returns whether it succeeded; that result is
			// ignored.
			SharedPreferences.Editor edit = credentials.edit();
			edit.putString("team", team.getObjectId());
			// Be sure to apply the changes
			edit.commit();
		} catch (ParseException e) {
			e.printStackTrace();
			// An unsaved team gets no team-user link.
			return;
		}

		// add teamuser
		ParseObject teamUser = new ParseObject("TeamUser");
		teamUser.put("team", team);
		teamUser.put("user", ParseUser.getCurrentUser());
		teamUser.put("permission", 0);
		teamUser.saveInBackground();
	}

	/**
	 * Attempt to log the user on the server. If login fails, send the user a failure message.
	 * 
	 * @param uiHandler
	 *            The handler for the UI
	 * @param username
	 *            The claimed username
	 * @param password
	 *            The provided password
	 */
	public final void logIn(Handler uiHandler, String username, String password) {
		Message msg = uiHandler.obtainMessage();

		// Only a ParseException reaches the UI as a failure. Any other Throwable is just logged,
		// and the handler gets no message from this method. msg is sent only on failure.
		try {
			// get user logged in
			ParseUser user = ParseUser.logIn(username, password);
			new LoginThread(this, uiHandler, user).start();
		} catch (ParseException pe) {
			pe.printStackTrace();
			// Tell the UI Handler that the login failed
			msg.what = 1;
			Bundle reason = new Bundle();
			reason.putString("REASON", " Password  Incorrect !");
			msg.setData(reason);
			uiHandler.sendMessage(msg);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts downloading the data of a stored play file.
	 * 
	 * @param playFile
	 *            The play file on Parse
	 * @param fileTime
	 *            The value handed to the download callback
	 */
	public final void downloadPlay(ParseFile playFile, long fileTime) {
		// Skip the 37-character prefix of the stored file name
		String filename = playFile.getName().substring(37);
		Log.i("pull-filename", filename);
		playFile.getDataInBackground(new PlayDownloadCallback(new PlaySync(), filename, fileTime));
	}

	/**
	 * Check whether a specified username is already in use.
	 * 
	 * @param username
	 *            The username to check
	 * @return Whether the entered username is already taken
	 */
	public static boolean isUsernameTaken(String username) throws ParseException {
		// A query failure propagates as ParseException. One or more matches means the name is
		// taken.
		ParseQuery<ParseUser> query = ParseUser.getQuery();
		query.whereEqualTo("username", username);
		List<ParseUser> resultsList = query.find();
		return resultsList.size() > 0;
	}

	/**
	 * Returns the x-coordinate of the last point of a given line.
	 * 
	 * @param array
	 *            The line object holding the "pointArray" to read
	 * @return The x-value for the end of the line
	 * @throws JSONException
	 *             Exception during JSON Read-Write
	 */
	private static float getLastPointX(JSONObject array) throws JSONException {
		JSONArray points = array.getJSONArray("pointArray");
		// An empty pointArray gives index -1, and getString throws JSONException, so every sorted
		// path needs at least one point.
		int lastIndex = points.length() - 1;
		String lastPointStr = points.getString(lastIndex);
		String[] lastPoint = DatabaseHelper.parsePoint(lastPointStr);
		float x = Float.valueOf(lastPoint[0]);
		Log.i("lastPointX", "" + x);
		return x;

	}

	/**
	 * Given a local index, return the index used in the exported play. The ball, which is last
	 * locally, is placed at index 24.
	 * 
	 * @param index
	 *            The index at which the original array stores the data.
	 * @param length
	 *            The total length of the original array
	 */
	static int unmapIndex(int index, int length) {
		// Moves each local index to its exported slot. With length 49 (24 per side plus the ball),
		// local 0-11 stay, 12-23 go to 24-35, the ball at 24 goes to 48, 25-36 go to 12-23 and
		// 37-48 go to 36-47. For that length every slot is hit exactly once, and remapIndex must
		// stay its exact inverse.
		int mappedIndex = index;

		// Sports 6 and 18 keep the original order
		if (AppGlobals.sport != 6 && AppGlobals.sport != 18) {

			if (index < 12) {
				mappedIndex = index;
			}

			if (index >= 12 && index < 24) {
				mappedIndex = length / 2 + index - 12;
			}
			// The ball moves to the end
			if (index == 24) {
				mappedIndex = length - 1;
			}
			if (index > 24 && index <= length / 2 + 12) {
				mappedIndex = index - 13;
			}

			if (index > length / 2 + 12 && index <= length - 1) {
				mappedIndex = index - 1;
			}
		}

		return mappedIndex;
	}

	/**
	 * The reverse of {@link #unmapIndex(int, int)}: given an exported index, return the local index.
	 */
	private static int remapIndex(int index, int length) {
		// Inverse of unmapIndex for the same length. With length 49, exported 12-23 return to
		// 25-36, 24-35 to 12-23, 36-47 to 37-48, and 48 goes back to the ball's slot 24. Changing
		// one mapping without the other breaks the round trip.
		int mappedIndex = index;

		// Sports 6 and 18 keep the original order
		if (AppGlobals.sport != 6 && AppGlobals.sport != 18) {

			if (index < 12) {
				mappedIndex = index;
			}

			// The ball is at the 25th index
			if (index == length - 1)
				mappedIndex = 24;

			if (index >= 12 && index < length / 2) {
				mappedIndex = index + 13;
			}

			if (index >= length / 2 && index < length / 2 + 12) {
				mappedIndex = index - length / 2 + 12;
			}
			if (index >= length / 2 + 12 && index < length - 1) {
				mappedIndex = index + 1;
			}
		}

		return mappedIndex;
	}

	/**
	 * Returns a scaled string representation of a location, based on the device's orientation, the
	 * court orientation and the resolution.
	 * 
	 * @param xLocation
	 *            The unscaled x-coordinate of the location
	 * @param yLocation
	 *            The unscaled y-coordinate of the location
	 * @param offsetY
	 *            The scaled y-offset
	 * @return The location in curly braces [{35.344,67.231}]
	 */
	private String formatLocation(float xLocation, float yLocation, int offsetY) {
		float landscapeY, landscapeX;
		// Portrait device with a play that is not stored at 320:480: rotate the point
		if (!isLandscape && resolutionIndex != 0) {
			if (courtIsHalf) {
				landscapeX = yLocation * scaleX;
				landscapeY = (referenceWidth - xLocation - offsetY) * scaleY;
			}
			else {
				landscapeX = (referenceHeight - yLocation - offsetY) * scaleX;
				landscapeY = xLocation * scaleY;
			}
		}
		else {
			landscapeX = xLocation * scaleX;
			landscapeY = yLocation * scaleY;

			// Points are only mirrored and rotated for 320:480 plays on a landscape device
			if (isLandscape && resolutionIndex == 0) {
				if (courtIsHalf) {
					landscapeY = courtLength - landscapeY - offsetY;
				}
				if (!courtIsHalf) {
					landscapeX = courtLength - landscapeX - offsetY;
				}

				float tmp = landscapeX;
				landscapeX = landscapeY;
				landscapeY = tmp;
			}
		}
		return "{" + landscapeX + "," + landscapeY + "}";
	}

	/**
	 * Replaces every point of the given array with its scaled location string. Points may be stored
	 * as "x:y" or as "{x,y}".
	 * 
	 * @param pointList
	 *            A list of location points to scale.
	 * @return The same JSON array holding the scaled points
	 * @throws JSONException
	 */
	JSONArray scalePoints(JSONArray pointList, int offsetY) throws JSONException {
		int count = pointList.length();
		String[] coords = null;
		if (count != 0) {
			// Go through each point
			for (int i = 0; i < count; i++) {
				String loc = pointList.getString(i);
				// A point without '{' is read as "x:y". Both forms are written back as "{x,y}"
				// into the same array.
				if (loc.indexOf(String.valueOf('{')) == -1) {
					coords = loc.split(":");
				} else {
					coords = DatabaseHelper.parsePoint(loc);
				}

				float x = Float.valueOf(coords[0]);
				float y = Float.valueOf(coords[1]);

				// Scale to a stored playbook resolution
				pointList.put(i, formatLocation(x, y, offsetY));
			}
		}
		return pointList;

	}

	/**
	 * Build a {@code JSONArray} of Json objects from a given list of Line objects. Each Json object in
	 * the returned array represents a line that is not attached to a player.
	 * 
	 * @param lineList
	 *            The list of Line objects from which to get data for constructing the Json array.
	 * @return A {@code JSONArray} object containing one object per free line
	 * @throws JSONException
	 */
	private JSONArray buildLineInfo(List<ParseObject> lineList, int offsetY) throws JSONException {

		JSONArray lineInfoArray = new JSONArray();
		int lineCount;
		// A null list yields an empty array.
		if (lineList != null) {
			lineCount = lineList.size();
			for (int i = 0; i < lineCount; i++) {
				ParseObject line = lineList.get(i);
				ParseObject player = line.getParseObject("player");
				if (player == null) { // Lines attached to players are exported with their player
					JSONObject lineJson = buildPathObject(line, offsetY);
					
					lineInfoArray.put(lineJson);
				}
			}
		}
		return lineInfoArray;
	}

	/**
	 * A helper method which restores the color, style and points of each line in a {@code JSONArray}.
	 * 
	 * @param lineArray
	 *            A Json array of lines
	 * @return The same JSONArray with all lines converted
	 * @throws JSONException
	 */
	private JSONArray restoreLineInfo(JSONArray lineArray) throws JSONException {
		int lineCount = lineArray.length();
		if (lineCount != 0) {
			// Iterate through each line
			for (int j = 0; j < lineCount; j++) {
				JSONObject line = lineArray.getJSONObject(j);

				// Change the color integer to the palette index
				line.put("color", paletteList.indexOf(line.getInt("color")));
				// Change the style integer to the correct style
				int curStyle = line.getInt("style");
				// Import maps stored style 5 to local 9, while export maps 9 to 5 and 5 to 8 to 0.
				// Among styles 5 to 9, only 9 survives a round trip; local 5 to 8 come back as 0.
				if (curStyle == 5) {
					// Style 5 is stored locally as style 9, all other styles are unchanged
					curStyle = 9;
				}
				line.put("style", curStyle);
				JSONArray scaleLocsOnLines = scaleLocations(line.getJSONArray("pointArray"));
				line.put("pointArray", scaleLocsOnLines);

				lineArray.put(j, line);
			}
		}
		return lineArray;
	}

	/**
	 * Converts each line of the given array for export: the color index becomes a color, the style
	 * is mapped and the points are scaled.
	 * 
	 * @param units
	 *            A JSONArray of line objects
	 */
	final JSONArray exportLineInfo(JSONArray units) throws JSONException {
		int unitCount = units.length();
		if (unitCount != 0) {
			// Go through each unit
			for (int i = 0; i < unitCount; i++) {
				JSONObject unit = units.getJSONObject(i);
				// Turn the stored palette index into a color
				unit.put("color", AppGlobals.colors[unit.getInt("color")]);
				int curStyle = unit.getInt("style");
				switch (curStyle) {
				case 5:
				case 6:
				case 7:
				case 8:
					// Styles 5 to 8 are exported as style 0
					curStyle = 0;
				}
				// Style 9 is exported as style 5
				if (curStyle == 9) {
					curStyle = 5;
				}

				unit.put("style", curStyle);
				JSONArray scaleLocsOnUnits = scalePoints(unit.getJSONArray("pointArray"), 0);
				unit.put("pointArray", scaleLocsOnUnits);
				units.put(i, unit);
			}
		}
		return units;
	}

	/**
	 * Scales every point of the given array by the current scale factors.
	 * 
	 * @param pointArray
	 *            A list of point strings of the form "{135,123}"
	 * @return The same JSONArray containing the scaled points
	 * @throws JSONException
	 */
	private JSONArray scaleLocations(JSONArray pointArray) throws JSONException {
		int pointCount = pointArray.length();
		String[] point;
		if (pointCount != 0) {
			// Go through each point
			for (int k = 0; k < pointCount; k++) {
				point = DatabaseHelper.parsePoint(pointArray.getString(k));

				float x = Float.valueOf(point[0]);
				float y = Float.valueOf(point[1]);

				// Put back a scaled point
				pointArray.put(k, "{" + x * scaleX + "," + y * scaleY + "}");
			}
		}
		return pointArray;
	}

	/**
	 * Builds the array of paths attached to the given player, sorted by proximity.
	 * 
	 * @param pathList
	 *            The lines of the step
	 * @param playername
	 *            The object id of the player whose paths are collected
	 * @return A JSONArray of properly scaled and formatted paths
	 */
	private JSONArray buildPathsForPlayer(List<ParseObject> pathList, String playername, float firstPointX, int offsetY)
			throws JSONException {
		JSONArray attachLineInfoArray = new JSONArray();
		int lineCount;
		if (pathList.size() != 0) {
			lineCount = pathList.size();
			if (lineCount != 0) {
				int counter = 0;
				for (int i = 0; i < lineCount; i++) {
					// Iterate through each line
					ParseObject line = pathList.get(i);

					ParseObject player = line.getParseObject("player");

					// Lines are matched by the player's object id, and the whole list is scanned
					// once for each player.
					if (player != null && player.getObjectId().equals(playername)) {
						JSONObject curLine = null;
						curLine = buildPathObject(line, offsetY);
						
						attachLineInfoArray.put(curLine);
						counter++;
					}
				}
				// Sorting needs at least one path, so an empty result is returned unsorted.
				if (counter != 0)
					return sortByProximity(attachLineInfoArray, firstPointX, counter - 1);
			}
		}
		return attachLineInfoArray;
	}

	/**
	 * Orders the paths so that each path ends closest to where the following one starts, working
	 * from the last index down.
	 * 
	 * @param jsonArray
	 *            The paths to sort in place
	 * @param firstPointX
	 *            The x-coordinate of the player's location
	 * @param maxIndex
	 *            The index of the last path
	 * @return The sorted array
	 * @throws JSONException
	 */
	private static JSONArray sortByProximity(JSONArray jsonArray, float firstPointX, int maxIndex)
			throws JSONException {

		// Works backward. Slot maxIndex gets the path whose last x lies nearest centerX. centerX
		// then becomes that path's first x, and the search repeats one slot lower, so the chain of
		// paths ends at the player. Only x is compared, and on a tie the path already in the slot
		// stays.
		int index = maxIndex;

		// Aims at the icon's horizontal middle: with an icon size of 40 and a player at x 100, the
		// first target is 120. An unplaced player arrives here with -500.
		float centerX = AppGlobals.playerIconSize / 2.0F + firstPointX;
		Log.i("centerX", "" + centerX);

		float minDistance = Math.abs(getLastPointX(jsonArray.getJSONObject(maxIndex)) - centerX);
		float curDistance;
		while (maxIndex > 0) {
			for (int i = 0; i < maxIndex; i++) {
				curDistance = Math.abs(getLastPointX(jsonArray.getJSONObject(i)) - centerX);
				if (curDistance < minDistance) {
					minDistance = curDistance;
					index = i;
				}
			}
			if (index != maxIndex) {
				JSONObject tmp = jsonArray.getJSONObject(index);
				jsonArray.put(index, jsonArray.getJSONObject(maxIndex));
				jsonArray.put(maxIndex, tmp);
				Log.i("index", "" + index);
			}
			// The next path has to end near the start of this one
			centerX = Float.valueOf(DatabaseHelper.parsePoint(jsonArray
					.getJSONObject(maxIndex).getJSONArray("pointArray").getString(0))[0]);
			Log.i("startPointX", "" + centerX);
			minDistance = Math.abs(getLastPointX(jsonArray.getJSONObject(maxIndex - 1)) - centerX);
			index = maxIndex - 1;
			maxIndex -= 1;
		}
		return jsonArray;
	}

	/**
	 * Detects the resolution of a play and sets the scale factors and offsets for it. <br/>
	 * <br/>
	 * <strong>Note:</strong> This method has the side effect of setting the active offsets. If the
	 * active offsets are used before this method is called, stale data from a prior operation may be
	 * present.
	 * <br/>
	 * <br/>
	 * <strong>Implicit parameters:</strong> courtIsHalf, isLandscape
	 * 
	 * @param resolution
	 *            The stored resolution, e.g. "1024:768"
	 * @return The adjusted offset Y
	 */
	int applyResolution(String resolution) {
		// Only the three listed strings are recognised. Any other value returns 0 and leaves
		// scaleX, scaleY and resolutionIndex from the previous call. A null resolution throws on
		// split().
		String[] widthxheight = resolution.split(":");
		// Depends on courtIsHalf, so callers must set it before calling this method.
		courtLength = courtIsHalf ? AppGlobals.screenWidth
				: AppGlobals.screenHeight - AppGlobals.statusBarHeight;
		int offsetY = 0;
		if (resolution.equals("320:480")) {
			resolutionIndex = 0;
			// A 320:480 play is scaled against a height of 440, not 480.
			scaleX = ((isLandscape) ? AppGlobals.screenHeight - AppGlobals.statusBarHeight
					: AppGlobals.screenWidth) / 320f;
			scaleY = ((isLandscape) ? AppGlobals.screenWidth
					: AppGlobals.screenHeight - AppGlobals.statusBarHeight) / 440f;
			// topInset 114 at density 1.5 gives 114, and at density 3 it gives 228.
			offsetY = (int) ((isLandscape) ? topInset * AppGlobals.density / 1.5f : 0);
		}
		if (resolution.equals("1024:768")) {
			resolutionIndex = 1;
			// On a portrait 1080x1920 screen with a 60-pixel status bar, scaleX = 1080/660 ≈ 1.636
			// and scaleY = 1860/916 ≈ 2.031.
			scaleX = AppGlobals.screenWidth / ((isLandscape) ? 916f : 660f);
			scaleY = (AppGlobals.screenHeight - AppGlobals.statusBarHeight) / ((isLandscape) ? 660f : 916f);
			referenceWidth = 916;
			referenceHeight = 660;
			activeOffsetX = offsetXA;
			offsetY = offsetYA;
		}
		if (resolution.equals("687:495")) {
			resolutionIndex = 2;
			// Unlike 1024:768, these axes do not follow the orientation: the screen width is
			// always divided by 495 and the usable height by 687.
			scaleX = AppGlobals.screenWidth / Float.parseFloat(widthxheight[1]);
			scaleY = (AppGlobals.screenHeight - AppGlobals.statusBarHeight) / Float.parseFloat(widthxheight[0]);
			referenceWidth = 687;
			referenceHeight = 495;
			activeOffsetX = offsetXB;
			offsetY = offsetYB;
		}
		return offsetY;
	}

	/**
	 * Builds the exported player array of a step. The last exported entry is the ball, stored as a
	 * bare location.
	 * 
	 * @param playerInfo
	 *            The PlayerInfo objects of the step
	 * @param lineList
	 *            The LineInfo objects of the step
	 * @param offsetY
	 *            The scaled y-offset
	 * @return The array of players
	 * @throws JSONException
	 *             When a JSON syntax error is detected
	 */
	private JSONArray buildPlayerInfo(List<ParseObject> playerInfo,
			List<ParseObject> lineList, int offsetY) throws JSONException {
		int playerCount = -1;
		if (playerInfo != null) {
			playerCount = playerInfo.size();

			// Pre-filled with placeholders so set() can put players into their exported slots in
			// any order.
			List<Object> playerInfoList = new ArrayList<Object>(playerCount);
			for (int i = 0; i < playerCount; i++) {
				playerInfoList.add(0);
			}

			// Put the playerinfo in corresponding place in PlayerInfoList
			for (int i = 0; i < playerCount; i++) {
				ParseObject player = playerInfo.get(i);
				String loc = player.getString("location");
				String[] coordinates = loc.split(":");
				float x = Float.valueOf(coordinates[0]);
				float y = Float.valueOf(coordinates[1]);
				int index = unmapIndex(i, playerCount);
				
				// Only slot playerCount - 1 holds the ball, written as a bare location rather than
				// an object.
				if (index < playerCount - 1) {
					JSONObject playerObject = new JSONObject();

					playerObject.put("number", player.getString("number"));
					playerObject.put("name", player.getString("name"));
					playerObject.put("iconName", "NULL");
					playerObject.put("isAttached", player.getBoolean("isAttached"));
					playerObject.put("teamType", player.getBoolean("teamType") ? "Away" : "Home");
					playerObject.put("nameColor", AppGlobals.colors[player.getInt("nameColor")]);
					playerObject.put("numberColor", AppGlobals.colors[player.getInt("numberColor")]);
					playerObject.put("teamColor", AppGlobals.colors[player.getInt("teamColor")]);

					// A player that is not placed keeps the -500 location
					if (x == -500 || y == -500) {
						playerObject.put("location", "{" + -500 + "," + -500 + "}");
					} else {
						playerObject.put("location", formatLocation(x, y, offsetY));
					}
					// An unplaced player yields -500 here, which still feeds the path ordering.
					String[] firstPoint = DatabaseHelper.parsePoint(playerObject.getString("location"));
					float firstPointX = Float.valueOf(firstPoint[0]);				
					
					JSONArray paths = buildPathsForPlayer(lineList, player.getObjectId(), firstPointX, offsetY);
					
					playerObject.put("path", paths);

					playerInfoList.set(index, playerObject);

				} else {
					// Escape case -- only for ball
					playerInfoList.set(index, formatLocation(x, y, offsetY));

				}
			}

			return new JSONArray(playerInfoList);
		} else {
			return new JSONArray();
		}
	}

	/**
	 * A private helper method which constructs a new path object using properly scaled coordinates
	 */
	private JSONObject buildPathObject(ParseObject line, int offsetY) throws JSONException {

		JSONObject lineJson = new JSONObject();
		lineJson.put("color", AppGlobals.colors[line.getInt("color")]);
		int style = line.getInt("style");
		// Same style mapping as exportLineInfo; keep both in step with restoreLineInfo.
		if (style == 5 || style == 6 || style == 7 || style == 8) {
			// Force it to this style
			style = 0;
		}
		lineJson.put("style", (style == 9) ? 5 : style);
		lineJson.put("pointArray", scalePoints(line.getJSONArray("pointArray"), offsetY));
		return lineJson;
	}

	/**
	 * Exports a play with all of its animation steps to a local ".cb" file. If a step does not hold
	 * the expected number of players, the play is marked as not completely uploaded instead.
	 * 
	 * @param play
	 *            The Play object to export
	 * @throws ParseException
	 *             When a query fails
	 */
	public final void savePlayInfo(ParseObject play) throws ParseException, JSONException {
		/* ::::: Get list of animationStep objects ::::: */
		ParseQuery<ParseObject> animationStepQuery = ParseQuery
				.getQuery("AnimationStepInfo");
		animationStepQuery.whereEqualTo("play", play);
		animationStepQuery.orderByAscending("stepIndexInPlay");
		List<ParseObject> animationStepList = animationStepQuery.find();

		if (animationStepList != null) {
			// Find out how many playerInfos we have per step
			int maxNumberOfPers = AppGlobals.playerInfoCounts[AppGlobals.sport - 1];
			int offsetY = 0;
			final String resolution = play.getString("resolution");
			// Must be set before applyResolution, which reads it for courtLength.
			courtIsHalf = play.getBoolean("courtIsHalf");
			String playnameDisk = play.getString("name");
			Log.i("isHalf", playnameDisk + "," + courtIsHalf);
			offsetY = applyResolution(resolution);
			/* ::::: Go through each step ::::: */
			int stepCount = animationStepList.size();
			// What will eventually be the array of animation steps:
			JSONArray stepsArray = new JSONArray();

			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Players per team
			final int informalCount = AppGlobals.rosterSizes[AppGlobals.sport - 1] / 2;
			// Sport 1 is always 5V5. Other sports use half the player count per side, for example
			// 22 players give 11V11.
			final String matchScale = (AppGlobals.sport == 1) ? "5V5" : informalCount + "V"
					+ informalCount;
			// We set the play dictionary object values:
			HashMap<String, Object> animationStepDict = new HashMap<String, Object>();
			animationStepDict.put("courtType", play.getString("courtType"));
			animationStepDict.put("createTime", sdf.format(new Date()));
			animationStepDict.put("courtIsHalf", courtIsHalf);
			animationStepDict.put("matchScale", matchScale);
			animationStepDict.put("privacy", true);
			// Points are now in device pixels, so the file records the screen size rather than the
			// stored resolution.
			animationStepDict.put("resolution", AppGlobals.screenWidth + ":" + AppGlobals.screenHeight);
			animationStepDict.put("runPlatform", 2);
			animationStepDict.put("sportName", AppGlobals.sport);
			animationStepDict.put("stepCount", stepCount);

			for (int i = 0; i < stepCount; i++) {
				// Get the step for the given integer
				ParseObject curStep = animationStepList.get(i);

				HashMap<String, Object> stepDic = new HashMap<String, Object>();
				// Get the step objects from AnimationStepInfo
				JSONArray multi = curStep.getJSONArray("multiballInfo");
				JSONArray referees = curStep.getJSONArray("refereeInfo");
				JSONArray cones = curStep.getJSONArray("coneInfo");

				/* ::::: Get linkages within the stored animationStep ::::: */
				JSONArray playerPlaced = null;
				// Fetch the corresponding players from the database
				ParseQuery<ParseObject> playerQuery = ParseQuery.getQuery("PlayerInfo");
				playerQuery.whereEqualTo("animationStep", curStep);
				playerQuery.orderByAscending("tag");
				List<ParseObject> playerInfoList = playerQuery.find();
				playerQuery.cancel();

				// A step with a different player count marks the play incomplete and returns. No
				// file is written, and steps already built are dropped.
				if (playerInfoList.size() != maxNumberOfPers) {
					play.put("isUploadComplete", false);
					play.saveInBackground();
					return;
				}

				// All lines of the step, attached or not
				ParseQuery<ParseObject> pathQuery = ParseQuery.getQuery("LineInfo");
				pathQuery.whereEqualTo("animationStep", curStep);
				List<ParseObject> pathInfoList = pathQuery.find();
				pathQuery.cancel();

				playerPlaced = buildPlayerInfo(playerInfoList,
						pathInfoList, offsetY);
				stepDic.put("playerInfo", playerPlaced);

				/* ::::: LINE ARRAY ::::: */
				JSONArray lines = buildLineInfo(pathInfoList, offsetY);
				stepDic.put("lineInfo", lines);
				/* ::::: MULTIBALLS ARRAY ::::: */
				JSONArray multiContainer = scalePoints(multi, offsetY);
				stepDic.put("multiballInfo", multiContainer);
				/* ::::: REFEREE ARRAY ::::: */
				JSONArray refereeContainer = scalePoints(referees, offsetY);
				stepDic.put("refereeInfo", refereeContainer);
				/* ::::: CONE ARRAY ::::: */
				JSONArray cone3 = scalePoints(cones, offsetY);
				stepDic.put("coneInfo", cone3);
				/* ::::: NO NOTES ::::: */
				JSONArray notes = new JSONArray();
				stepDic.put("noteInfo", notes);

				// Step indices start at 1
				stepDic.put("stepIndexInPlay", i + 1);
				stepsArray.put(new JSONObject(stepDic));
			}

			// Add the array of steps
			animationStepDict.put("animationSteps", stepsArray);

			JSONObject js = new JSONObject(animationStepDict);

			// This 16-character tail is what importPlay strips to recover the play name.
			final String filename = playnameDisk + "_0000000000_0.cb";

			JsonFileStore writer = new JsonFileStore(context);
			writer.save(filename, js);
		}
	}
	
	/**
	 * Imports a locally stored play file onto Parse as a new Play
	 * @param filename
	 * @param user
	 * @param team
	 */

	public final void importPlay(String filename, ParseUser user, ParseObject team) {
		// Without a user, nothing is read or uploaded.
		if (user == null)
			return;

		// Must match the factors chosen below: 916 by 660 for 1024:768 and 320 by 440 for 320:480.
		final String resolutionDisk = isLandscape ? "1024:768" : "320:480";
		// The inverse of the export scaling: device pixels become the stored size. The float
		// branch makes the whole expression float, so 916 over a 1920 screen width gives about
		// 0.477 rather than 0.
		scaleX = (isLandscape ? 916 : 320f) / AppGlobals.screenWidth;
		scaleY = (isLandscape ? 660 : 440f) / (AppGlobals.screenHeight - AppGlobals.statusBarHeight);

		File file = new JsonFileStore(context).getFile(filename);

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			ObjectInputStream ois = new ObjectInputStream(fis) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					// Only String may appear in the stream. Any other class is refused with
					// InvalidClassException, an IOException caught below, before that class is
					// resolved.
					if (!String.class.getName().equals(desc.getName())) {
						throw new InvalidClassException(desc.getName(),
								"Unexpected class in play file");
					}
					return super.resolveClass(desc);
				}
			};
			// JSON data written as string
			JSONObject jso = new JSONObject((String) ois.readObject());
			JSONArray animationStepsArray = jso.getJSONArray("animationSteps");
			int curStepsSize = animationStepsArray.length();
			for (int i = 0; i < curStepsSize; i++) {
				JSONObject curStep = animationStepsArray.getJSONObject(i);

				// Get the various arrays of step objects
				JSONArray playPts = curStep.getJSONArray("playerInfo");
				JSONArray lines = curStep.getJSONArray("lineInfo");
				JSONArray multi = curStep.getJSONArray("multiballInfo");
				JSONArray referees = curStep.getJSONArray("refereeInfo");
				JSONArray cones = curStep.getJSONArray("coneInfo");

				JSONArray playerInfo = restorePlayerInfo(playPts);
				curStep.put("playerInfo", playerInfo);
				JSONArray lineInfo = restoreLineInfo(lines);
				curStep.put("lineInfo", lineInfo);
				JSONArray multiballInfo = scaleLocations(multi);
				curStep.put("multiballInfo", multiballInfo);
				JSONArray referenceInfo = scaleLocations(referees);
				curStep.put("refereeInfo", referenceInfo);
				JSONArray coneInfo = scaleLocations(cones);
				curStep.put("coneInfo", coneInfo);

				animationStepsArray.put(i, curStep);
			}

			jso.put("animationSteps", animationStepsArray);
			jso.put("resolution", resolutionDisk);

			ParseObject play = new ParseObject("Play"); play.save();
			String objectId = play.getObjectId();
			final String playName = filename;

			// With "Corner_0000000000_0.cb", suffix is "_0.cb", toReplace is "Corner_", noSuffix
			// is "Corner_" plus the object id plus "_0.cb", and the name becomes "Corner". A name
			// shorter than 16 characters throws StringIndexOutOfBoundsException, which is not
			// among the exceptions caught here.
			final int stopIndex = playName.length();
			final String suffix = playName.substring(stopIndex - 5);
			final String toReplace = playName.substring(0, stopIndex - 15);
			final String noSuffix = toReplace + objectId + suffix;
			play.put("name", filename.substring(0, filename.length() - 16));
			play.put("team", team);
			play.put("sportName", AppGlobals.sport);

			play.put("play", new ParseFile(noSuffix, jso.toString(2).getBytes()));
			play.put("privacy", true);
			play.put("user", user);
			play.saveInBackground();
			
			new JsonFileStore(context).renameFile(noSuffix, filename);
			

		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (StreamCorruptedException sce) {
			sce.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (ClassNotFoundException cne) {
			cne.printStackTrace();
		} catch (JSONException je) {
			je.printStackTrace();
		} catch (ParseException pe) {
			pe.printStackTrace();
		} finally {
			// The file is closed whether the import succeeds or fails.
			try {
				if (fis != null) fis.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
	


	/**
	 * Converts an imported player array to local order: colors become palette indices, and
	 * locations and paths are scaled down. The last entry must be the ball as a bare point string,
	 * and an empty array throws JSONException at the ball lookup.
	 */
	private JSONArray restorePlayerInfo(JSONArray playerInfo) throws JSONException {
		int playerCount = playerInfo.length();
		List<Object> playerJSONList = new ArrayList<Object>(playerCount);
		for (int i = 0; i < playerCount; i++) {
			playerJSONList.add(0);
		}
		int index;
		int i;
		for (i = 0; i < playerCount - 1; i++) {
			JSONObject player;
			index = remapIndex(i, playerCount);
			player = playerInfo.getJSONObject(i);
			// Color integer to palette index
			player.put("nameColor", paletteList.indexOf(player.getInt("nameColor")));
			player.put("numberColor", paletteList.indexOf(player.getInt("numberColor")));
			player.put("teamColor", paletteList.indexOf(player.getInt("teamColor")));
			String loc = player.getString("location");
			String[] coordinates = DatabaseHelper.parsePoint(loc);
			float x = Float.valueOf(coordinates[0]);
			float y = Float.valueOf(coordinates[1]);
			// The -500 marker of an unplaced player is kept unscaled so it stays recognisable; the
			// ball gets no such check.
			if (x == -500 || y == -500) {
				player.put("location", "{-500,-500}");
			} else {
				player.put("location", "{" + x * scaleX + "," + y * scaleY + "}");
			}
			player.put("path", restoreLineInfo(player.getJSONArray("path")));
			playerJSONList.set(index, player);
		}

		// Attaches the ball at the very end
		index = remapIndex(i, playerCount);
		String loc = playerInfo.getString(i);
		String[] coordinates = DatabaseHelper.parsePoint(loc);
		float x = Float.valueOf(coordinates[0]);
		float y = Float.valueOf(coordinates[1]);

		playerJSONList.set(index, "{" + x * scaleX + "," + y * scaleY + "}");
		return new JSONArray(playerJSONList);
	}

	/**
	 * Converts a stored player array for export: the order is changed, palette indices become
	 * colors, locations are scaled and the paths are converted. The ball is stored as a bare location.
	 * 
	 * @param players
	 *            The stored player array
	 * @param offsetY
	 *            The scaled y-offset
	 * @return The converted player array
	 */
	JSONArray exportPlayerInfo(JSONArray players, int offsetY) throws JSONException {
		int playerCount = players.length();
		List<Object> playerJSONList = new ArrayList<Object>(playerCount);
		for (int i = 0; i < playerCount; i++) {
			playerJSONList.add(0);
		}
		for (int i = 0; i < playerCount; i++) {
			int index = unmapIndex(i, playerCount);
			// Same layout rule as buildPlayerInfo: slot playerCount - 1 is the ball, stored as a
			// bare point.
			if (index < playerCount - 1) {
				JSONObject player = players.getJSONObject(i);
				String[] coordinates = DatabaseHelper.parsePoint(player.getString("location"));
				float x = Float.valueOf(coordinates[0]);
				float y = Float.valueOf(coordinates[1]);
				player.put("nameColor", AppGlobals.colors[player.getInt("nameColor")]);
				player.put("numberColor", AppGlobals.colors[player.getInt("numberColor")]);
				player.put("teamColor", AppGlobals.colors[player.getInt("teamColor")]);
				if (x != -500 && y != -500) {
					player.put("location", formatLocation(x, y, offsetY));
				} else {
					player.put("location", "{-500,-500}");
				}
				player.put("path", exportLineInfo(player.getJSONArray("path")));
				playerJSONList.set(index, player);
			} else {
				// The ball
				String[] coordinates = DatabaseHelper.parsePoint(players.getString(i));
				playerJSONList.set(index, formatLocation(Float.valueOf(coordinates[0]).floatValue(),
						Float.valueOf(coordinates[1]).floatValue(), offsetY));
			}
		}
		return new JSONArray(playerJSONList);
	}

}
