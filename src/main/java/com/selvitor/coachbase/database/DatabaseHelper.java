/*
 * Converts plays stored in an SQLite database ("data.db") into JSON play files, and reads and
 * writes those files for the app's views. upgradeIfNeeded compares a stored version with 6. When
 * they differ, it copies the database, runs the upgrade SQL and migrateData, then calls
 * exportAllPlays. exportAllPlays calls computeScreenScale and then exportPlay for each play;
 * exportPlay reads the location, color and line tables and turns coordinates into "{x,y}" strings
 * with formatPoint, which reads the static pitch sizes that computeScreenScale sets. loadFromJson
 * parses a file into AnimationSteps and pushes them into MainActivity's views, and saveSteps
 * writes views or steps back in the same shape.
 */
package com.selvitor.coachbase.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;

import com.coachbase.coach.serializable.ExtraInfo;
import com.coachbase.coach.serializable.LineInfo;
import com.coachbase.coach.serializable.PlayerInfo;
import com.coachbase.coach.serializable.PointInfo;
import com.selvitor.coachbase.model.AnimationStep;
import com.selvitor.coachbase.model.TrailLine;
import com.selvitor.coachbase.model.TrailPoint;
import com.selvitor.coachbase.util.AppGlobals;
import com.selvitor.coachbase.util.JsonFileStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soccer.com.selvitor.MainActivity;
import soccer.com.selvitor.R;
import soccer.com.selvitor.ViewRefresher;

/**
 * Export state lives in instance fields (team colors, icon colors, extra positions). exportPlay
 * and its helpers fill these fields and read them later in the same run, so one export should
 * finish before another starts on the same instance.
 */
@SuppressLint("SimpleDateFormat")
public final class DatabaseHelper {

	/**
	 * Loads and saves JSON play files by name; loadFromJson reads through it, and exportPlay and
	 * saveSteps write through it.
	 */
	JsonFileStore fileStore;
	private Context context;

	boolean ready=true;

	/**
	 * The context is kept for opening the database and for reading resources, shared preferences
	 * and display metrics.
	 */
	public DatabaseHelper(final Context context) {
		this.context = context;
		fileStore = new JsonFileStore(context);
		Log.i("create DatabaseHelper", "true");
	}

	@SuppressWarnings("MagicNumber")
	private static ExtraInfo parseExtraInfo(JSONArray array) throws JSONException {
		int pointCount = array.length();
		if (pointCount == 0) {
			return null;
		}

		ExtraInfo info = new ExtraInfo();
		int[] x = new int[pointCount];
		int[] y = new int[pointCount];
		String[] point;
		for (int i = 0; i < pointCount; ++i) {
			point = parsePoint(array.getString(i));
			x[i] = (int) Float.parseFloat(point[0]);
			y[i] = (int) Float.parseFloat(point[1]);
		}

		info.setX(x);
		info.setY(y);

		return info;
	}

	@SuppressWarnings("MagicNumber")
	private static String formatPoint(int x, int y) {
		String result;
		// Margin of half a 30dp marker plus rounding; it is only used when the half-court branch
		// mirrors the vertical coordinate.
		float halfMarkerSizeConverted = 0.5F + 30.0F * AppGlobals.density;
		boolean courtIsHalf = AppGlobals.courtIsHalf;

		float scaleToField = (float) AppGlobals.screenWidth / DatabaseHelper.pitchWidth;
		float scaleToScreen = (float) (AppGlobals.screenHeight - AppGlobals.statusBarHeight) / DatabaseHelper.pitchHeight;

		int imagePx;
		int imagePy;
		float temp;
		// (-500,-500) marks an offscreen player and passes through unscaled, so hidden substitutes
		// stay recognisable in the JSON.
		if (x == -500 && y == -500) {
			result = "{" + x + "," + y + "}";
		} else {
			// Full court: x is scaled by screenWidth/pitchWidth and y by (screenHeight -
			// barHeight)/pitchHeight.
			if (!courtIsHalf) {
				// Example with a 480x800 screen, a 25px status bar, pitchWidth 480 and pitchHeight
				// 737: x 100 stays 100 (scale 1.0), and y 100 becomes 105 (775/737 ≈ 1.0516).
				imagePx = (int) (x * scaleToField);
				imagePy = (int) (y * scaleToScreen);
			} else {
				// Half court rotates the layout. The new vertical value comes from y scaled by
				// width/height and is then mirrored against the screen width less the marker
				// margin. The new horizontal value comes from x: it is negated when x is below
				// -markerSize, and otherwise mirrored against the width and scaled by
				// halfMarkerSize.
				temp = AppGlobals.screenWidth * y / AppGlobals.screenHeight;
				if (x < -markerSize) imagePx = -x;
				else imagePx = halfMarkerSize * (AppGlobals.screenWidth - (markerSize + x)) / AppGlobals.screenWidth;

				imagePy = (int) temp;
				temp = (AppGlobals.screenWidth - (halfMarkerSizeConverted + imagePy)) * (AppGlobals.screenHeight - AppGlobals.statusBarHeight) / DatabaseHelper.pitchWidth;
				imagePx = AppGlobals.screenWidth * imagePx * 2 / DatabaseHelper.pitchHeight;
				imagePy = (int) temp;
			}
			result = "{" + imagePx + "," + imagePy + "}";
		}
		return result;
	}

	/**
	 * Writes the shape that jsonToPlayerInfo reads back. Every element except the last is a player
	 * object, and the last is the ball, written as a bare "{x,y}" string. So the arrays of
	 * PlayerInfo must have the ball at the final index.
	 */
	private static JSONArray playersToJson(PlayerInfo oPlayerInfo) {
		JSONArray json = new JSONArray();
		String[] playerNumbers = oPlayerInfo.getPlayernumber();
		int size = playerNumbers.length;
		int i;
		HashMap<String, Object> map;
		for (i = 0; i < size - 1; i++) {
			map = new HashMap<String, Object>();
			map.put("number", oPlayerInfo.getPlayernumber()[i]);
			map.put("numberColor", oPlayerInfo.getNumberColor()[i]);
			map.put("name", oPlayerInfo.getPlayername()[i]);
			map.put("nameColor", oPlayerInfo.getNameColor()[i]);
			map.put("iconName", "NULL");
			map.put("isAttached", oPlayerInfo.getIsAttached()[i]);
			int teamType = oPlayerInfo.getTeamType()[i];
			// Only team type 0 is written as "Home"; any other value becomes "Away".
			map.put("teamType", teamType == 0 ? "Home" : "Away");
			map.put("teamColor", oPlayerInfo.getTeamColor()[i]);
			map.put("location", oPlayerInfo.pointToString(i));
			// Attaches player i's trailing lines by index, so the trailing-line list must line up
			// with the player arrays.
			map.put("path", pathsToJson(oPlayerInfo.getTrailingLines(), i));
			json.put(new JSONObject(map));
		}
		json.put(oPlayerInfo.pointToString(i));
		return json;
	}

	private static JSONArray pointsToJson(final ArrayList<TrailPoint> points) {
		JSONArray json = new JSONArray();
		int pointCount = points.size();
		if (pointCount == 0) return json;

		TrailPoint point;
		for (int i = 0; i < pointCount; ++i) {
			point = points.get(i);
			// Coordinates are truncated to int before formatting, so fractional positions lose
			// their fractions on save.
			json.put("{" + (int) point.getX() + "," + (int) point.getY() + "}");
		}
		return json;
	}

	private static JSONArray pathsToJson(final ArrayList<LineInfo> pathInfo, int index) {
		// Returns an empty array when there is no line list or player index has a null entry. That
		// matches jsonToLineInfo, which turns an empty path into null, so an empty path survives a
		// round trip.
		JSONArray json = new JSONArray();
		if (pathInfo == null || pathInfo.size() == 0) {
			return json;
		}
		LineInfo line = pathInfo.get(index);
		if (line == null) {
			return json;
		}

		int size = line.getX().size();
		HashMap<String, Object> map;
		// Each sub-line becomes one object; color and style are read from parallel arrays by the
		// same index as the point lists.
		for (int i = 0; i < size; ++i) {
			map = new HashMap<String, Object>();
			map.put("color", line.getColor()[i]);
			map.put("style", line.getStyle()[i]);
			map.put("pointArray", pointStringsToJson(line.getX().get(i), line.getY().get(i)));
			json.put(new JSONObject(map));
		}
		return json;
	}

	private static JSONArray pointStringsToJson(final ArrayList<Integer> x, final ArrayList<Integer> y) {
		// x and y are paired by index, so y needs at least as many entries as x.
		int size = x.size();
		JSONArray json = new JSONArray();
		for (int i = 0; i < size; ++i) {
			json.put("{" + String.valueOf(x.get(i)) + "," + String.valueOf(y.get(i)) + "}");
		}
		return json;
	}

	/**
	 * Size of the exported player array, with the last slot holding the ball. Instance
	 * initialisers read AppGlobals when the helper is constructed, so later changes there are not
	 * seen.
	 */
	int playerSlots = AppGlobals.playerInfoCounts[1];
	/**
	 * Divides type-1 rows by order: numbers below 11 are home players, 11 is the ball, and higher
	 * numbers are away players. In type-3 move rows, playerId 11 also means the ball.
	 */
	int ballId = 11;
	/**
	 * Offset between the home block and the away block in the exported player array.
	 */
	int benchSize = AppGlobals.rosterSizes[1];
	/**
	 * Set by exportPlay from the play's color row; a value outside teamColors falls back to red
	 * (home) or blue (away).
	 */
	int homeIconColor = 0, awayIconColor = 0;
	/**
	 * Builds a player in the object shape that playersToJson writes, with fixed defaults and no
	 * path. The last parameter is the team colour for either side, despite its name. Location goes
	 * through formatPoint, so the screen-scale statics must already be set.
	 */
	private static JSONObject makePlayerJson(String number, String name, int x, int y, int homeIconColor) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("number", number);
		map.put("name", name);
		map.put("numberColor", -1);
		map.put("nameColor", Color.BLACK);
		map.put("iconName", "NULL");
		map.put("isAttached", false);
		map.put("teamType", "Default");
		map.put("teamColor", homeIconColor);
		map.put("location", formatPoint(x, y));
		map.put("path", new JSONArray());
		return new JSONObject(map);
	}

	/**
	 * Only the step to version 5 does data work. It turns legacy type-2 rows from the color and
	 * location tables into rows of the line table: one type-0 row per color and one type-1 row per
	 * point. All inserts run in one transaction, and the given database is closed at the end.
	 */
	private static void migrateData(final int version, SQLiteDatabase db) {
		switch (version) {
			case 5: {
				final String SQL_GET_LINEINFO = "SELECT playname FROM play";
				Cursor cursor = db.rawQuery(SQL_GET_LINEINFO, null);
				// Play names are read and the cursor closed before the transaction begins, because
				// the loops below reuse the cursor variable for per-play queries.
				if (cursor != null && cursor.moveToFirst()) {
					int size = cursor.getCount();
					String[] playnames = new String[size];
					for (int i = 0; i < size; ++i) {
						playnames[i] = cursor.getString(cursor.getColumnIndex("playname"));
						cursor.moveToNext();
					}
					cursor.close();

					db.beginTransaction();

					SQLiteStatement colorStmt = db.compileStatement(
							"INSERT INTO line(playname, lineId, type, linecolor, linestyle) values(?, ?, ?, ?, ?)"
					);
					final String SQL_CHECK_SELECT_COLOR = "SELECT linecolor FROM color WHERE playname=? and type=?";
					final int LINE_TYPE = 2;
					for (int i = 0; i < size; ++i) {
						cursor = db.rawQuery(SQL_CHECK_SELECT_COLOR, new String[]{ playnames[i], "" + LINE_TYPE });
						if (cursor != null && cursor.moveToFirst()) {
							int length = cursor.getCount();
							int[] colors = new int[length];
							for (int j = 0; j < length; ++j) {
								colors[j] = cursor.getInt(cursor.getColumnIndex("linecolor"));
								cursor.moveToNext();
							}
							for (int j = 0; j < length; ++j) {
								colorStmt.bindString(1, playnames[i]);
								// lineId is the color's row position, the same counter that the
								// point loop below raises at each separator. So the n-th color
								// pairs with the n-th point group, provided both queries return
								// rows in matching order.
								colorStmt.bindLong(2, j);
								colorStmt.bindLong(3, 0);
								colorStmt.bindLong(4, colors[j]);
								colorStmt.bindLong(5, 0);
								colorStmt.executeInsert();
							}
						}
						cursor.close();
					}

					SQLiteStatement pointStmt = db.compileStatement(
							"INSERT INTO line(playname, lineId, type, x, y) values(?, ?, ?, ?, ?)"
					);
					final String SQL_CHECK_SELECT_POINT = "SELECT x, y FROM location WHERE playname=? AND type=?";
					for (int i = 0; i < size; ++i) {
						cursor = db.rawQuery(SQL_CHECK_SELECT_POINT, new String[]{ playnames[i], "" + LINE_TYPE });
						if (cursor != null && cursor.moveToFirst()) {
							int length = cursor.getCount();
							boolean firstPoint = true;
							int lineId = 0;
							float x, y;
							for (int j = 0; j < length; ++j) {
								x = cursor.getFloat(cursor.getColumnIndex("x"));
								y = cursor.getFloat(cursor.getColumnIndex("y"));
								if (firstPoint) {
									if (x == 0 && y == 0) {
										cursor.moveToNext();
										continue;
									} else {
										firstPoint = false;
									}
								}
								// a (0, 0) point separates two lines
								if (x == 0 && y == 0) {
									++lineId;
									cursor.moveToNext();
								} else {
									pointStmt.bindString(1, playnames[i]);
									pointStmt.bindLong(2, lineId);
									// Type 1 marks point rows and type 0 marks color rows.
									// loadLinesJson sorts by lineId, then type, so each line's
									// color row comes before its points.
									pointStmt.bindLong(3, 1);
									pointStmt.bindDouble(4, x);
									pointStmt.bindDouble(5, y);
									pointStmt.executeInsert();
									cursor.moveToNext();
								}
							}
						}
						cursor.close();
					}

					db.setTransactionSuccessful();
					db.endTransaction();
				}
				cursor.close();
				db.close();
				break;
			}
			default: break;
		}
	}

	/**
	 * Width and height pairs for four screen classes; class k uses indexes 2k and 2k+1.
	 */
	public static final int[] referenceResolutions = {320, 480, 480, 800, 480, 854, 800, 1280};
	private static final int[] markerSizes = {30, 45, 45, 80};
	/**
	 * Each value is width + 2*height of the matching reference screen: 320+960=1280,
	 * 480+1600=2080, 480+1708=2188 and 800+2560=3360.
	 */
	private static final int[] screenPerimeterSums = {1280, 2080, 2188, 3360};
	/**
	 * Pitch width and height for each class before scaling to the real display.
	 */
	public static final int[] scaledResolutions = {320, 450, 480, 737, 480, 800, 800, 1170};
	/**
	 * Static, so the class chosen by one computeScreenScale call is kept across instances; its
	 * fallback branch runs only while this is still -1.
	 */
	public static int screenSizeIndex = -1;
	/**
	 * All four are written by computeScreenScale and read by formatPoint.
	 */
	public static int pitchHeight, markerSize, pitchWidth, halfMarkerSize;

	/**
	 * For each attached player (not the last slot, which is the ball), finds the player's icon
	 * centre and the squared distance to the ball. Within attachRadius squared, the ball slot
	 * takes that player's trailing lines; otherwise every multiball within range gets them through
	 * attachLines. Example: radius 40 gives 1600; a player at (100,100) with a 50px icon is
	 * centred at (125,125), and a ball at (110,110) with a 20px offset sits at (130,130). The
	 * distance is 25+25=50, so the ball is attached.
	 */
	private static void attachTrailingLines(final PlayerInfo oPlayerInfo, final ArrayList<ArrayList<TrailLine>> trailingLines, final ArrayList<TrailPoint> oMultiballStep) {

		double ballRadius = Math.pow(AppGlobals.attachRadius, 2);
		Log.d("radius", ballRadius + "");
		boolean isSpecial = MainActivity.largeIcons;

		if (oPlayerInfo.getIsAttached() != null) {
			// 球员速度线的中心点
			float iconSize = AppGlobals.playerIconSize;
			float centerDist = iconSize / 2;

			// 球的中心点
			float iconSizeBall = isSpecial ? 60 : 20;

			boolean[] isAttached = oPlayerInfo.getIsAttached();
			int ballIndex = isAttached.length - 1;

			int len = oMultiballStep.size();
			float attachedX, attachedY;
			double dist, distBall;

			// 计算每个旋转主体（上面的中心点）是否在中心点的半径之内
			// 如果在，那么认为关联了下面的线条，然后随着主体移动而移动
			for (int i = 0; i < ballIndex; i++) {
				if (isAttached[i]) {
					attachedX = oPlayerInfo.getX()[i] + centerDist;
					attachedY = oPlayerInfo.getY()[i] + centerDist;
					Log.d("attached", "true");

					distBall = Math.pow(oPlayerInfo.getX()[ballIndex] + iconSizeBall - attachedX, 2) + Math.pow(oPlayerInfo.getY()[ballIndex] + iconSizeBall - attachedY, 2);
					Log.d("addLine-ball", distBall + ",true");
					if (distBall <= ballRadius) {
						if (oPlayerInfo.getX()[ballIndex] + iconSizeBall - attachedX <= AppGlobals.attachRadius) {
							trailingLines.set(ballIndex, trailingLines.get(i));
							Log.d("ball", "true");
						}
					} else {
						TrailPoint lMultiball;
						for (int j = 0; j < len; j++) {
							lMultiball = oMultiballStep.get(j);
							dist = Math.pow(lMultiball.getX() + iconSizeBall - attachedX, 2) + Math.pow(lMultiball.getY() + iconSizeBall - attachedY, 2);
							if (dist <= ballRadius) {
								if (lMultiball.getX() + iconSizeBall - attachedX <= AppGlobals.attachRadius) {
									lMultiball.attachLines(trailingLines.get(i));
									Log.d("addLine-multiball", "true");
								}
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Each caller opens its own handle and closes it when done, so no connection is held between
	 * calls.
	 */
	private SQLiteDatabase openDatabase() {
		return context.openOrCreateDatabase("data.db", Context.MODE_PRIVATE, null);
	}


	/**
	 * Reverses playersToJson. The arrays are sized to the full element count, so the ball's x and
	 * y land at the last index while its name and colour entries keep their defaults. The null
	 * added for the ball keeps trailingLines aligned with the player indexes. Any teamType other
	 * than "Home" maps to 1, which includes "Default" from exported plays. An empty array throws
	 * JSONException when the ball element is read.
	 */
	private static PlayerInfo jsonToPlayerInfo(JSONArray json) throws JSONException {
		PlayerInfo oPlayerInfo = new PlayerInfo();
		int jsonObjectCount = json.length();

		String[] playername = new String[jsonObjectCount];
		String[] playernumber = new String[jsonObjectCount];
		int[] teamType = new int[jsonObjectCount];
		int[] nameColor = new int[jsonObjectCount];
		int[] numberColor = new int[jsonObjectCount];
		int[] x = new int[jsonObjectCount];
		int[] y = new int[jsonObjectCount];
		int[] teamColor = new int[jsonObjectCount];
		ArrayList<LineInfo> trailingLines = new ArrayList<LineInfo>();
		boolean[] isAttached = new boolean[jsonObjectCount];
		int i;
		JSONObject jsonObject;
		for (i = 0; i < jsonObjectCount - 1; ++i) {
			jsonObject = json.getJSONObject(i);
			playername[i] = jsonObject.getString("name");
			playernumber[i] = jsonObject.getString("number");
			teamType[i] = (jsonObject.getString("teamType").equals("Home")) ? 0 : 1;
			nameColor[i] = jsonObject.getInt("nameColor");
			numberColor[i] = jsonObject.getInt("numberColor");
			teamColor[i] = jsonObject.getInt("teamColor");

			String[] point = parsePoint(jsonObject.getString("location"));
			x[i] = (int) Float.parseFloat(point[0]);
			y[i] = (int) Float.parseFloat(point[1]);
			isAttached[i] = jsonObject.getBoolean("isAttached");
			trailingLines.add(jsonToLineInfo(jsonObject.getJSONArray("path")));
		}

		String ps = json.getString(i);
		String[] pointStr = parsePoint(ps);
		x[i] = (int) Float.parseFloat(pointStr[0]);
		y[i] = (int) Float.parseFloat(pointStr[1]);
		trailingLines.add(null);

		oPlayerInfo.setPlayername(playername);
		oPlayerInfo.setPlayernumber(playernumber);
		oPlayerInfo.setNameColor(nameColor);
		oPlayerInfo.setNumberColor(numberColor);
		oPlayerInfo.setTeamType(teamType);
		oPlayerInfo.setTeamColor(teamColor);
		oPlayerInfo.setX(x);
		oPlayerInfo.setY(y);
		oPlayerInfo.setIsAttached(isAttached);
		oPlayerInfo.setTrailingLines(trailingLines);

		return oPlayerInfo;
	}

	/**
	 * Reverses jsonToLineInfo's input shape; each TrailLine's points are written with PointInfo's
	 * own string form.
	 */
	private static JSONArray linesToJson(ArrayList<TrailLine> lines) {
		JSONArray json = new JSONArray();
		int lineCount = lines.size();
		if (lineCount == 0) {
			return json;
		}

		TrailLine line;
		HashMap<String, Object> map;
		for (int i = 0; i < lineCount; ++i) {
			line = lines.get(i);
			map = new HashMap<String, Object>();
			map.put("color", line.getColor());
			map.put("style", line.getStyle());

			JSONArray points = new JSONArray();
			ArrayList<PointInfo> c = line.getPoints();
			for (int j = 0; j < c.size(); ++j) {
				points.put(c.get(j).toPointString());
			}

			map.put("pointArray", points);
			json.put(new JSONObject(map));
		}
		return json;
	}

	/**
	 * Drops the first and last characters and splits on the comma, so "{12,34}" gives ["12","34"].
	 * Callers parse the parts as floats, so "{1.5,2}" also works.
	 */
	public static String[] parsePoint(String p) {
		return p.substring(1, p.length() - 1).split(",");
	}

	/**
	 * Returns null for an empty array, not an empty LineInfo. loadFromJson and the player path
	 * list both expect that null. Coordinates are truncated to int.
	 */
	private static LineInfo jsonToLineInfo(JSONArray json) throws JSONException {
		LineInfo lineInfo = new LineInfo();
		int lineCount = json.length();
		if (lineCount == 0) {
			return null;
		}

		int[] color = new int[lineCount];
		int[] style = new int[lineCount];
		ArrayList<ArrayList<Integer>> x = new ArrayList<ArrayList<Integer>>();
		ArrayList<ArrayList<Integer>> y = new ArrayList<ArrayList<Integer>>();

		JSONObject jsonObject;
		JSONArray points;
		ArrayList<Integer> lx, ly;
		String[] point;
		int pointCount;
		for (int i = 0; i < lineCount; ++i) {
			jsonObject = json.getJSONObject(i);
			color[i] = jsonObject.getInt("color");
			style[i] = jsonObject.getInt("style");
			points = jsonObject.getJSONArray("pointArray");
			pointCount = points.length();
			lx = new ArrayList<Integer>();
			ly = new ArrayList<Integer>();
			for (int j = 0; j < pointCount; ++j) {
				point = parsePoint(points.getString(j));
				lx.add((int) Float.parseFloat(point[0]));
				ly.add((int) Float.parseFloat(point[1]));
			}
			x.add(lx);
			y.add(ly);
		}

		lineInfo.setColor(color);
		lineInfo.setStyle(style);
		lineInfo.setX(x);
		lineInfo.setY(y);

		return lineInfo;
	}

	/**
	 * The first ten AppGlobals colours, filled by computeScreenScale. exportPlay and loadLinesJson
	 * replace any stored colour not in this list, so computeScreenScale must run before them.
	 */
	ArrayList<Integer> teamColors;
	private void exportAllPlays() throws JSONException {
		ArrayList<String> playname = new ArrayList<String>();
		ArrayList<Boolean> half = new ArrayList<Boolean>();

		// Sets teamColors and the pitch statics before any exportPlay call reads them.
		computeScreenScale();
		SQLiteDatabase db = openDatabase();

		Cursor cursor = db.rawQuery("select * from play", null);

		String name;
		int oCourtIsHalf;
		if (cursor != null && cursor.moveToFirst()) {
			do {
				name = cursor.getString(cursor.getColumnIndex("playname"));
				oCourtIsHalf = cursor.getInt(cursor.getColumnIndex("half"));
				playname.add(name);
				half.add(oCourtIsHalf != 0);
			} while (cursor.moveToNext());
		}
		// Names and half-court flags are gathered and the database closed first, because
		// exportPlay opens its own handles.
		cursor.close();
		db.close();

		// write json file for every play
		int len = playname.size();
		for (int i = 0; i < len; ++i) {
			// formatPoint and the file header both read courtIsHalf, so it is set per play before
			// export and reset to false once all plays are done.
			AppGlobals.courtIsHalf = half.get(i);
			exportPlay(playname.get(i));
		}

		AppGlobals.courtIsHalf = false;

	}

	/**
	 * Reads type-4 rows into extraPositions and returns a parallel array of type codes. Titles of
	 * two characters or fewer give 0, "referee" gives 1, "cone" 2 and "ball" 3, and other longer
	 * titles stay 0. Row order is the index, so exportPlay finds extra icon id -(k+1) at slot k.
	 * Returns null only when there is no cursor.
	 */
	private int[] loadExtraPoints(String playName) {
		int[] type = null;
		extraPositions=new ArrayList<String>();
		SQLiteDatabase db = openDatabase();

		// for all extra icons (multiball,referee,cone)
		final String SQL_SELECT_LOCATION_EX = "SELECT teamColor, x, y, title, playername FROM location WHERE playname=? AND type=?";
		final int LOCATION_TYPE_EX = 4;
		Cursor cursor = db.rawQuery(SQL_SELECT_LOCATION_EX,
				new String[]{playName, "" + LOCATION_TYPE_EX});
		if (cursor != null) {
			int length = cursor.getCount();
			type = new int[length];

			if (cursor.moveToFirst()) {
				int i = 0;
				float x, y;
				String title;
				do {
					x = cursor.getFloat(cursor.getColumnIndex("x"));
					y = cursor.getFloat(cursor.getColumnIndex("y"));
					title = cursor.getString(cursor.getColumnIndex("title"));
					if (title.length() <= 2)
						type[i] = 0;
					else {
						if (title.equals("referee"))
							type[i] = 1;
						if (title.equals("cone"))
							type[i] = 2;
						if (title.equals("ball"))
							type[i] = 3;
					}

					extraPositions.add(formatPoint((int) x, (int) y));
					++i;
				} while (cursor.moveToNext());
			}
		}

		cursor.close();
		db.close();

		return type;
	}

	/**
	 * One SQL string-array resource per version step; slot i holds the statements that take the
	 * schema from version i to i+1.
	 */
	private final int[] upgradeArrayIds = new int[] {
			R.array.upgrade1,
			R.array.upgrade2,
			R.array.upgrade3,
			R.array.upgrade4,
			R.array.upgrade5
	};

	@SuppressWarnings("deprecation")
	public final void upgradeIfNeeded() {
		int version;

		final SharedPreferences SP = context.getSharedPreferences("info", Context.MODE_PRIVATE);

		// upgrade to json from sqlite3
		final int TARGET_VERSION = 6;
		version = SP.getInt("version", 6);
		if (version == TARGET_VERSION) {
			Log.i("isUpgrade", "true");
			// no op
		} else {
			boolean databaseExists = context.databaseList().length != 0;
			if (databaseExists) {
				// With the usual "/data" data directory this yields
				// "/data/data/<package>/databases/"; the copy is written there as data_copy.db
				// before any schema change.
				String dir = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/" +
						context.getPackageName() + "/databases/";
				String name = "data_copy.db";
				byte[] buf = new byte[1024];
				int len = 0;
				try {
					File file = new File(dir, name);
					InputStream in = new FileInputStream(dir + "data.db");
					OutputStream out = new FileOutputStream(file);
					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					out.flush();
					out.close();
					in.close();
					Log.i("copyDatabase", "true");
				} catch (IOException e) {
					e.printStackTrace();
				}

				SQLiteDatabase db = context.openOrCreateDatabase("data.db", Context.MODE_PRIVATE, null);
				if (version != TARGET_VERSION) {

					String sql;
					int c = upgradeArrayIds.length;
					String[] upgradeSql;
					// Example: stored version 3 runs the upgrade4 and upgrade5 arrays and then
					// migrateData(4) and migrateData(5), of which only 5 does work. Statements
					// that throw SQLiteException are skipped, so rerunning a step whose changes
					// already exist does not stop the upgrade.
					for (int i = version; i < c; ++i) {
						upgradeSql = context.getResources().getStringArray(upgradeArrayIds[i]);
						for (int j = 0, count = upgradeSql.length; j < count; ++j) {
							sql = upgradeSql[j];
							try {
								db.execSQL(sql);
							} catch (SQLiteException e) {
								//no op
							}
						}
						migrateData((i + 1), db);
						Log.i("upgrade", version + "");
					}

					SharedPreferences.Editor editor = SP.edit();
					editor.putInt("version", TARGET_VERSION);
					editor.commit();
				}
				db.close();

				try {
					exportAllPlays();
				} catch (JSONException e) {
					e.printStackTrace();
					// The schema is current; the next start runs the export again.
					SP.edit().putInt("version", upgradeArrayIds.length).commit();
				}

				// Refreshes the play list so that plays just exported appear.
				MainActivity.playList.refreshPlayList();

			}
		}
	}

	@SuppressWarnings("MagicNumber")
	public final void loadFromJson(String pathName) {

		ArrayList<AnimationStep> animationSteps = new ArrayList<AnimationStep>();

		MainActivity.prepareLoad();
		JSONObject json = fileStore.load(pathName);
		Log.i("JSONLoad", pathName + json);

		try {
			AppGlobals.courtIsHalf = json.getBoolean("courtIsHalf");
			AppGlobals.playType = json.getString("courtType");

			JSONArray steps = json.getJSONArray("animationSteps");
			int len = steps.length();
			JSONObject step;
			ExtraInfo extraInfo;
			PlayerInfo oPlayerInfo;
			LineInfo finger;
			ArrayList<TrailPoint> multiballStep;

			ArrayList<ArrayList<TrailLine>> trailStep;
			int i;

			for (i = 0; i < len; ++i) {
				AnimationStep oAnimationStep = new AnimationStep();

				step = steps.getJSONObject(i);

				// oSteps.st_player
				oPlayerInfo = jsonToPlayerInfo(step.getJSONArray("playerInfo"));
				oAnimationStep.setPlayerInfo(oPlayerInfo);
				// oSteps.st_line
				finger = jsonToLineInfo(step.getJSONArray("lineInfo"));
				MainActivity.lineView.clearLines();
				if (finger != null) MainActivity.lineView.addLines(finger);
				// The clone copies only the list, not the TrailLine objects inside it.
				oAnimationStep.setLines((ArrayList<TrailLine>) MainActivity.lineView.getLines().clone());

				// oSteps.st_multiball
				MainActivity.extraIcons.clear();
				extraInfo = parseExtraInfo(step.getJSONArray("multiballInfo"));
				if (extraInfo != null) MainActivity.extraIcons.addIcons(extraInfo.getX(), extraInfo.getY(), 4);
				multiballStep = (ArrayList<TrailPoint>) MainActivity.extraIcons.getMultiballs().clone();
				oAnimationStep.setMultiballs(multiballStep);

				// oSteps.st_referee
				extraInfo = parseExtraInfo(step.getJSONArray("refereeInfo"));
				if (extraInfo != null) MainActivity.extraIcons.addIcons(extraInfo.getX(), extraInfo.getY(), 2);
				oAnimationStep.setReferees((ArrayList<TrailPoint>) MainActivity.extraIcons.getReferees().clone());

				// oSteps.st_cone
				extraInfo = parseExtraInfo(step.getJSONArray("coneInfo"));
				if (extraInfo != null) MainActivity.extraIcons.addIcons(extraInfo.getX(), extraInfo.getY(), 3);
				oAnimationStep.setCones((ArrayList<TrailPoint>) MainActivity.extraIcons.getCones().clone());

				// oSteps.st_trailing_line
				trailStep = MainActivity.lineView.buildTrailingLines(oPlayerInfo.getTrailingLines(), true);
				attachTrailingLines(oPlayerInfo, trailStep, multiballStep);
				oAnimationStep.setTrailingLines(trailStep);

				animationSteps.add(oAnimationStep);
			}

			Log.e("steps",i+"");
			// stepCount equals the number of parsed steps, and stepsLoaded becomes 1 when at least
			// one step was read.
			AppGlobals.stepCount = i;
			AppGlobals.stepsLoaded = len != 0 ? 1 : 0;

			// The steps are installed only after every step has parsed; a JSONException partway
			// leaves the previous steps in MainActivity untouched.
			MainActivity.clearSteps();
			MainActivity.setSteps(animationSteps);
			MainActivity.lineView.setStepsLoaded(AppGlobals.stepsLoaded);
			MainActivity.updateStepViews();
			ViewRefresher.refresh();

			MainActivity.lineView.invalidate();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks a screen class by matching width + 2*height against screenPerimeterSums. Without a
	 * match, a sum below 1280 picks class 0, and any other sum keeps a class chosen earlier or
	 * else picks the largest. Example: 720x1280 gives 3280, with no match, so class 3. The scales
	 * are 720/800=0.9 and 1280/1280=1.0, so pitchWidth is 720, pitchHeight 1170, halfMarkerSize
	 * (585+1)*1.0=586 and markerSize 80*0.9=72.
	 */
	private void computeScreenScale(){
		float widthScale, heightScale;
		teamColors=new ArrayList<Integer>();
		for (int i = 0; i < 10; i++) {
			teamColors.add(AppGlobals.colors[i]);
		}

		int len = screenPerimeterSums.length;
		// Width comes from the display metrics, but height comes from AppGlobals.screenHeight.
		int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
		int perimeterSum = AppGlobals.screenHeight * 2 + displayWidth;
		for (int i = 0; i < len; ++i) {
			if (perimeterSum == screenPerimeterSums[i]) {
				screenSizeIndex = i;
				break;
			}
		}
		if (screenSizeIndex == -1) {
			if (perimeterSum < screenPerimeterSums[0]) {
				screenSizeIndex = 0;
			} else {
				screenSizeIndex = len - 1;
			}
		}

		// Worked example for a 480x800 screen: the check sum is 2080, so the index is 1 and rrh is
		// 2. Both scales are 1.0, which gives pitchWidth 480, pitchHeight 737, halfMarkerSize 737/2+1
		// = 369 and markerSize 45. formatPoint reads all four of these statics, so this method
		// must run before any export.
		int rrh = screenSizeIndex * 2;
		widthScale =  ((float)displayWidth) / referenceResolutions[rrh];
		heightScale = ((float)AppGlobals.screenHeight) / referenceResolutions[rrh+1];

		halfMarkerSize = (int)((scaledResolutions[rrh+1] / 2 + 1) * heightScale);
		pitchWidth = (int)(((float)scaledResolutions[rrh]) * widthScale);
		pitchHeight =(int)(((float)scaledResolutions[rrh+1]) *heightScale);
		markerSize= (int)(((float)markerSizes[screenSizeIndex] *widthScale));
	}

	/**
	 * Filled by loadExtraPoints and read by exportPlay right after that call, as a list parallel
	 * to the returned type codes.
	 */
	ArrayList<String> extraPositions;
	/**
	 * Builds one JSON play. Step 1 is the type-1 layout, and each stage of type-3 move rows
	 * becomes one more step. Every step shares the same lineInfo, and the extras of step 1 come
	 * from loadExtraPoints. The file is saved under the same name pattern that saveSteps uses.
	 */
	private void exportPlay(String playname) throws JSONException {
		int oADIndex = 0;
		SQLiteDatabase db = openDatabase();
		Cursor cursor = db.rawQuery("select * from color where playname = ?", new String[] { playname } );
		// If several color rows exist, the last row read decides both icon colours.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				oADIndex = cursor.getInt(cursor.getColumnIndex("hcicon"));
				homeIconColor = oADIndex;

				if(!teamColors.contains(oADIndex)){
					homeIconColor=Color.RED;
				}

				oADIndex = cursor.getInt(cursor.getColumnIndex("acicon"));
				awayIconColor = oADIndex;
				if(!teamColors.contains(oADIndex)){
					awayIconColor= Color.BLUE;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		ArrayList<Object> players = new ArrayList<Object>();
		// Integer 0 placeholders reserve every slot so that set() can place rows by computed
		// index; a slot that nothing fills stays 0 in the JSON.
		for (int i = 0; i < playerSlots; ++i) {
			players.add(0);
		}
		// for specific icons
		final String SQL_SELECT_LOCATION_SP = "SELECT x, y, title, playername, visible FROM location WHERE playname=? AND type=? ORDER BY id DESC";
		final int LOCATION_TYPE_SP = 1;
		// Rows come newest first. The first eleven fill home slots 0 to 10 and the twelfth fills
		// the ball slot. A later row with number k goes to benchSize - 12 + k, so with benchSize
		// 16, k=12 lands at 16, the start of the away block.
		cursor = db.rawQuery(SQL_SELECT_LOCATION_SP,
				new String[] {playname, "" + LOCATION_TYPE_SP});
		if (cursor != null && cursor.moveToFirst()) {
			int number = 0;
			float x, y;
			do {
				x = cursor.getFloat(cursor.getColumnIndex("x"));
				y = cursor.getFloat(cursor.getColumnIndex("y"));
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String name = cursor.getString(cursor.getColumnIndex("playername"));
				String position = formatPoint((int) x, (int) y);
				if (name == null) name = "";
				if (number < ballId) {
					players.set(number, makePlayerJson(title, name, (int) x, (int) y, homeIconColor));
				} else if (number == ballId) {
					players.set(playerSlots - 1, position);
				} else {
					players.set(benchSize - ballId - 1 + number, makePlayerJson(title, name, (int) x, (int) y, awayIconColor));
				}
				++number;
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();

		// player offscreen(used to hide substitutions)
		for (int i = ballId; i < benchSize; ++i) {
			// Fills slots 11 to benchSize-1 and benchSize+11 to 2*benchSize-1, numbered i+1 and
			// placed at (-500,-500), which formatPoint passes through unchanged. These overwrite
			// any earlier values in those slots.
			players.set(i, makePlayerJson(i + 1 + "", "", -500, -500, homeIconColor));
			players.set(benchSize + i, makePlayerJson(i + 1 + "", "", -500, -500, awayIconColor));
		}

		JSONArray playerInfo = new JSONArray(players);

		// for player trailing lines load
		JSONArray multiballInfo = null, refereeInfo = null, coneInfo = null;
		// Must run before the move loop, which looks up extraPointType by negative player id.
		int[] extraPointType = loadExtraPoints(playname);
		JSONArray lineInfo = loadLinesJson(playname);

		if (extraPointType != null) {
			JSONArray mu=new JSONArray();
			JSONArray re=new JSONArray();
			JSONArray co=new JSONArray();

			int len=extraPositions.size();
			Log.e("extra_size",len+"");
			for (int j = 0; j < len; ++j) {

				if(extraPointType[j]==1){
					re.put(extraPositions.get(j));
					Log.e("1",j+"");
				}
				if(extraPointType[j]==2){
					co.put(extraPositions.get(j));
					Log.e("2",j+"");

				}
				if(extraPointType[j]==3){
					mu.put(extraPositions.get(j));
					Log.e("3",j+"");

				}
			}//end for

			multiballInfo =mu;
			refereeInfo=re;
			coneInfo=co;

		} //end if


		// special for stages and players of every step
		ArrayList<JSONArray> mInfo = new ArrayList<JSONArray>(), refInfo = new ArrayList<JSONArray>(), coInfo = new ArrayList<JSONArray>();
		ArrayList<JSONArray> stages = new ArrayList<JSONArray>();
		stages.add(playerInfo);
		mInfo.add(multiballInfo);
		refInfo.add(refereeInfo);
		coInfo.add(coneInfo);

		ArrayList<Object> jp = null;
		int oSteps = 0;
		db = openDatabase();
		cursor = db.rawQuery("SELECT teamColor, x, y, stageId, playerId, toX, toY FROM location WHERE playname=? AND type=?", new String[] { playname, "3" });


		if (cursor != null && cursor.moveToFirst()) {
			float toX, toY;
			int stageId = -1;
			int preStageId;
			JSONArray stagePlayers = playerInfo;


			// Type-3 rows are moves, and a change of stageId starts a new step. The previous
			// step's slot is then overwritten with the latest player array, and the current array
			// is appended as a placeholder for the new step. That placeholder is overwritten in
			// turn when the next stage begins, or after the last row.
			do {
				preStageId = cursor.getInt(cursor.getColumnIndex("stageId"));
				if (preStageId != stageId) {
					++oSteps;
					Log.i("sn", "" + preStageId);
					stages.set(oSteps - 1, stagePlayers);
					jp=new ArrayList<Object>();

					// jp starts as a copy of the players at the stage boundary, so moves within a
					// stage pile up and the next stage starts from the result.
					for(int j = 0; j < playerSlots; ++j){
						jp.add(stagePlayers.get(j));
					}
					stages.add(stagePlayers);

					multiballInfo = new JSONArray();
					refereeInfo = new JSONArray();
					coneInfo = new JSONArray();

					mInfo.add(multiballInfo);
					refInfo.add(refereeInfo);
					coInfo.add(coneInfo);
					// A -999 row opens a step but carries no move. Because continue skips the
					// stageId update, the next row is compared with the stage before the -999.
					if (preStageId == -999) continue;
				}else{
					stageId = preStageId;
				}


				toX = cursor.getFloat(cursor.getColumnIndex("toX"));
				toY = cursor.getFloat(cursor.getColumnIndex("toY"));
				int playerNumber = cursor.getInt(cursor.getColumnIndex("playerId"));

				int team = cursor.getInt(cursor.getColumnIndex("teamColor"));
				if (playerNumber < 0) {
					// negative ids index the extra icons, starting at -1
					playerNumber = -playerNumber;
					// A negative id with no type array is dropped. Otherwise the point is added to
					// the current step's referee, cone or multiball array, and an extra of type 0
					// is not recorded.
					if (extraPointType != null) {
						if (extraPointType[playerNumber - 1] == 1) {
							refereeInfo.put(formatPoint((int) toX, (int) toY));
						}
						if (extraPointType[playerNumber - 1] == 2) {
							coneInfo.put(formatPoint((int) toX, (int) toY));
						}
						if (extraPointType[playerNumber - 1] == 3) {
							multiballInfo.put(formatPoint((int) toX, (int) toY));
						}
					}
				} else {
					String position = formatPoint((int) toX, (int) toY);
					if (playerNumber == ballId) {

						jp.set(playerSlots - 1, position);
						Log.e("number","ball");

					} else {
						// Example: playerId 3 gives 11-1-3=7, plus benchSize when the row's team
						// colour equals homeIconColor. The slot is rebuilt with the new location,
						// while its number, name and teamColor are kept.
						int index = ballId - 1 - playerNumber;
						if (team == homeIconColor) {
							index += benchSize;
						}

						JSONObject lp = (JSONObject) jp.get(index);

						Log.e("before-number",lp.getString("number")+","+lp.getString("location"));

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("number", lp.getString("number"));
						map.put("name", lp.getString("name"));
						map.put("numberColor", -1);
						map.put("nameColor", Color.BLACK);
						map.put("iconName", "NULL");
						map.put("isAttached", false);
						map.put("teamType", "Default");
						map.put("teamColor", lp.getInt("teamColor"));
						map.put("location", position);
						map.put("path", new JSONArray());
						jp.set(index, new JSONObject(map));
						Log.i("index",index+"");
						Log.e("number",lp.getString("number")+","+lp.getString("location"));
					}
					// Rebuilding from jp after each move makes stagePlayers reflect all moves so
					// far in this stage.
					stagePlayers = new JSONArray(jp);
				}
				stageId = preStageId;


			} while (cursor.moveToNext());
			// The last stage's moves become a step of their own, unless a -999 row after them
			// already closed that stage.
			if (preStageId != -999) stages.set(oSteps++, stagePlayers);
		}
		cursor.close();
		db.close();

		JSONArray animationSteps = new JSONArray();
		// With no moves, one step is written holding the initial layout and the extras from
		// loadExtraPoints; those extras stay null when there is no type array.
		if(oSteps==0){
			oSteps=1;
			HashMap<String,Object> map=new HashMap<String,Object>();
			map.put("playerInfo",playerInfo);

			JSONArray temp=new JSONArray();
			map.put("noteInfo",temp);
			map.put("multiballInfo",multiballInfo);
			map.put("refereeInfo",refereeInfo);
			map.put("coneInfo",coneInfo);
			map.put("lineInfo", lineInfo);
			map.put("stepIndexInPlay",1);
			animationSteps.put(new JSONObject(map));
		}
		else{
			for (int i = 0; i < oSteps; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("playerInfo", stages.get(i));
				JSONArray temp = new JSONArray();
				map.put("noteInfo", temp);
				map.put("multiballInfo", mInfo.get(i));
				map.put("refereeInfo", refInfo.get(i));
				map.put("coneInfo", coInfo.get(i));

				map.put("lineInfo", lineInfo);
				map.put("stepIndexInPlay", i + 1);
				animationSteps.put(new JSONObject(map));
			}
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Half of this sport's roster, so a roster of 22 yields "11V11"; sport 1 uses "5V5"
		// regardless.
		int n=AppGlobals.rosterSizes[AppGlobals.sport - 1]/2;

		String matchScale=(AppGlobals.sport==1)?"5V5":(n+"V"+n);



		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("courtType",AppGlobals.playType);
		map.put("createTime", formatter.format(new Date()));
		map.put("courtIsHalf", AppGlobals.courtIsHalf);
		map.put("matchScale", matchScale);
		map.put("privacy", true);
		map.put("resolution", AppGlobals.screenWidth + ":" + AppGlobals.screenHeight);
		map.put("runPlatform", 2);
		map.put("sportName", AppGlobals.sport);
		map.put("stepCount", oSteps);
		map.put("animationSteps", animationSteps);

		JSONObject json = new JSONObject(map);

		fileStore.save(playname + "_" + "0000000000" + "_" + "0" + ".cb", json);
	}

	/**
	 * Rows are sorted by lineId, then type. The first row of each lineId, the type-0 colour row,
	 * supplies colour and style and opens a new point array, and its own x,y is not added. The
	 * rows after it append formatted points. A play with no line rows returns an empty array.
	 */
	private JSONArray loadLinesJson(String playName) {
		JSONArray lineJson = null;
		int colorTemp, styleTemp;
		SQLiteDatabase db = openDatabase();
		final String SQL_READ_LINE = "SELECT lineId, type, linecolor, linestyle, x, y FROM line WHERE playname=? ORDER BY lineId, type, id";
		Cursor cursor = db.rawQuery(SQL_READ_LINE, new String[]{ playName });

		ArrayList<Integer> colors = new ArrayList<Integer>();
		ArrayList<Integer> styles = new ArrayList<Integer>();
		ArrayList<JSONArray> pointArrays= new ArrayList<JSONArray>();

		JSONArray points = null;
		if (cursor != null && cursor.moveToFirst()) {
			float x, y;
			int lineColor, lineStyle;
			int lastId = -1;
			int id;
			int length = cursor.getCount();
			for (int i = 0; i < length; ++i) {
				x = cursor.getFloat(cursor.getColumnIndex("x"));
				y = cursor.getFloat(cursor.getColumnIndex("y"));
				id = cursor.getInt(cursor.getColumnIndex("lineId"));
				lineColor = cursor.getInt(cursor.getColumnIndex("linecolor"));
				lineStyle = cursor.getInt(cursor.getColumnIndex("linestyle"));
				if (id != lastId) {
					lastId = id;

					// map the stored line style to the json style
					switch (lineStyle) {
						case 1:
							styleTemp = 2;
							break;
						case 2:
							styleTemp = 1;
							break;
						case 3:
							styleTemp = 0;
							break;
						case 4:
							styleTemp = 5;
							break;
						case 5:
							styleTemp = 0;
							break;
						case 6:
							styleTemp = 0;
							break;
						case 7:
							styleTemp = 4;
							break;
						default:
							styleTemp = 0;
							break;
					}

					// A colour outside the ten team colours is written as black.
					if(!teamColors.contains(lineColor)){
						lineColor=Color.BLACK;
					}

					colorTemp = lineColor;
					colors.add(colorTemp);
					styles.add(styleTemp);

					points=new JSONArray();
					pointArrays.add(points);
					cursor.moveToNext();
				} else {
					// Points go through formatPoint, so line coordinates get the same screen and
					// half-court conversion as players.
					points.put(formatPoint((int) x, (int) y));
					cursor.moveToNext();
				}
			}//end for

		}//end if
		cursor.close();
		db.close();

		lineJson = new JSONArray();
		for (int i=0,c=colors.size(); i < c; ++i) {
			HashMap<String, Object> lineObj = new HashMap<String, Object>();
			lineObj.put("color", colors.get(i));
			lineObj.put("style", styles.get(i));
			lineObj.put("pointArray", pointArrays.get(i));
			lineJson.put(new JSONObject(lineObj));
		}

		return lineJson;
	}

	/**
	 * With no steps, writes a single step built from the current views; otherwise writes one step
	 * per AnimationStep. stepCount is therefore at least 1. The player arrays must end with the
	 * ball, because playersToJson writes the last entry as a bare point.
	 */
	public final void saveSteps(String pathName, ArrayList<AnimationStep> oAnimationSteps) throws JSONException {
		int step = oAnimationSteps.size();
		if (step == 0) {
			step = 1;
		}

		JSONArray animationSteps = new JSONArray();
		if(oAnimationSteps.size() == 0) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("noteInfo", new JSONArray());
			map.put("multiballInfo", pointsToJson(MainActivity.extraIcons.getMultiballs()));
			map.put("coneInfo", pointsToJson(MainActivity.extraIcons.getCones()));
			map.put("refereeInfo", pointsToJson(MainActivity.extraIcons.getReferees()));
			map.put("lineInfo", linesToJson(MainActivity.lineView.getLines()));
			map.put("playerInfo", playersToJson(MainActivity.playerView.getPlayerInfo()));
			map.put("stepIndexInPlay", 1);
			animationSteps.put(new JSONObject(map));
		} else {
			AnimationStep animationStep;
			// step equals the list size here, because it is only raised to 1 when the list is
			// empty, which is the other branch.
			for (int i = 0; i < step; ++i) {
				animationStep = oAnimationSteps.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("noteInfo", new JSONArray());
				map.put("multiballInfo", pointsToJson(animationStep.getMultiballs()));
				map.put("coneInfo", pointsToJson(animationStep.getCones()));
				map.put("refereeInfo", pointsToJson(animationStep.getReferees()));
				map.put("lineInfo", linesToJson(animationStep.getLines()));
				map.put("playerInfo", playersToJson(animationStep.getPlayerInfo()));
				map.put("stepIndexInPlay", i + 1);
				animationSteps.put(new JSONObject(map));
			}
		}

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int n = AppGlobals.rosterSizes[AppGlobals.sport - 1] / 2;
		String matchScale = (AppGlobals.sport == 1) ? "5V5" : (n + "V" + n);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("courtType", AppGlobals.playType);
		map.put("createTime", formatter.format(new Date()));
		map.put("courtIsHalf", AppGlobals.courtIsHalf);
		map.put("matchScale", matchScale);
		map.put("privacy", true);
		map.put("resolution", AppGlobals.screenWidth + ":" + AppGlobals.screenHeight);
		map.put("runPlatform", 2);
		map.put("sportName", AppGlobals.sport);
		map.put("stepCount", step);
		map.put("animationSteps", animationSteps);

		JSONObject json = new JSONObject(map);
		// Adds the same fixed suffix to the name that exportPlay uses.
		fileStore.save(pathName + "_" + "0000000000" + "_" + "0" + ".cb", json);
	}
}
