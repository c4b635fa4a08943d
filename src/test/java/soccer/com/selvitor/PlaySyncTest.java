/*
 * Exercises the pull-to-refresh sync on the saved-plays screen against a Parse backend: uploading
 * local plays, downloading team plays, building a play from linked PlayInfo rows, and the checks
 * made before a sync starts. The @Before hook resets the static AppGlobals sport and sync flag and
 * builds MainActivity, whose static board views and play manager the tests read and write. Each
 * test seeds backend rows with put(), opens SavedPlays with a team id stored in the "Config"
 * preferences, fakes a downward drag with pull() and polls the list's loading flag. Results are
 * checked on files in the app's files directory.
 */
package soccer.com.selvitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.coachbase.coach.serializable.PlayerInfo;
import com.coachbase.coach.serializable.PointInfo;
import com.parse.*;
import com.selvitor.coachbase.model.TrailLine;
import com.selvitor.coachbase.util.AppGlobals;
import com.selvitor.coachbase.util.JsonFileStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/**
 * A fixed landscape size keeps the board and field measurements steady, which the position checks
 * rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class PlaySyncTest {
	/**
	 * Set by open(); the file, dialog and list helpers all use the latest screen.
	 */
	private SavedPlays plays;

	@Before
	public void start() {
		ParseUser.logOut();
		// AppGlobals values are static and outlive a test, so sport 2 and a cleared sync flag are
		// set before each one.
		AppGlobals.sport = 2;
		AppGlobals.syncInProgress = false;
		// Built first because MainActivity's static playerView, lineView and play manager are used
		// before SavedPlays opens.
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void uploadsLocalPlaysOfRoleUser() throws Exception {
		ParseUser coach = user(true);
		ParseObject team = team();
		// Both plays are saved locally under the 0000000000 id, as the file checks below show.
		MainActivity.getPlayManager().saveSteps("Corner", MainActivity.getCurrentPlay());
		MainActivity.getPlayManager().saveSteps("Free kick", MainActivity.getCurrentPlay());
		// The test expects only Corner to be uploaded; Free kick stays local under its unsynced
		// name and is named in the closing message.
		open(team);
		pullAndWait();
		List<ParseObject> uploaded = ParseQuery.getQuery("Play").whereEqualTo("team", team).find();
		assertEquals(1, uploaded.size());
		ParseObject play = uploaded.get(0);
		assertEquals("Corner", play.getString("name"));
		assertEquals(2, play.getInt("sportName"));
		assertEquals(coach.getObjectId(), play.getParseObject("user").getObjectId());
		assertTrue(play.getBoolean("privacy"));
		// After upload the local file carries the new objectId; the stored ParseFile name is only
		// checked from its last dash onward.
		String name = "Corner_" + play.getObjectId() + "_0.cb";
		assertTrue(play.getParseFile("play").getName().endsWith("-" + name));
		// A one-slot array lets the anonymous callback hand back the bytes; idling the main looper
		// is what delivers them.
		byte[][] data = new byte[1][];
		play.getParseFile("play").getDataInBackground(new GetDataCallback() {
			@Override
			public void done(byte[] bytes, ParseException e) {
				data[0] = bytes;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		JSONArray players = new JSONObject(new String(data[0])).getJSONArray("animationSteps").getJSONObject(0)
				.getJSONArray("playerInfo");
		// Pins the entry types in the uploaded first step: index 24 is a string and index 44 an
		// object.
		assertTrue(players.get(24) instanceof String && players.get(44) instanceof JSONObject);
		assertTrue(file(name).exists());
		assertFalse(file("Corner_0000000000_0.cb").exists());
		assertTrue(file("Free kick_0000000000_0.cb").exists());
		assertEquals("Not uploaded: [Free kick]", message());
		// When sync ends the progress bar is gone and the renamed file is in AppGlobals.playNames.
		assertEquals(View.GONE, plays.progressBar.getVisibility());
		assertTrue(AppGlobals.playNames.contains(name));
	}

	@Test
	public void downloadedPlayOpensOnBoard() throws Exception {
		ParseObject team = team();
		user(true);
		// Held is on sport 2 and Other on sport 1; with sport 2 set, Other is expected to stay on
		// the backend only.
		ParseObject held = remotePlay(team, "Held", 2);
		ParseObject other = remotePlay(team, "Other", 1);
		// Edits the live board, so the saved Wall play carries moved players, a changed team
		// colour and a two-point trail line to compare after download.
		PlayerInfo board = MainActivity.playerView.getPlayerInfo();
		board.getX()[0] = 123;
		board.getY()[0] = 77;
		board.getX()[44] = 300;
		board.getTeamColor()[30] = AppGlobals.colors[6];
		ArrayList<PointInfo> points = new ArrayList<PointInfo>();
		points.add(new PointInfo(10, 20));
		points.add(new PointInfo(60, 80));
		MainActivity.lineView.getLines().add(new TrailLine(AppGlobals.colors[5], 1, points));
		MainActivity.getPlayManager().saveSteps("Wall", MainActivity.getCurrentPlay());
		open(team);
		// A local Held file with its own content is written first; after sync it must still read
		// mine=1, so an existing local file is kept.
		new JsonFileStore(plays).save("Held_" + held.getObjectId() + "_0.cb", new JSONObject("{\"mine\":1}"));
		pullAndWait();
		// Uploaded; removed here, as on a device that never held it.
		ParseObject wall = ParseQuery.getQuery("Play").whereEqualTo("team", team).whereEqualTo("name", "Wall").find().get(0);
		String name = "Wall_" + wall.getObjectId() + "_0.cb";
		// Deleting the file and resetting the board makes the second pull fetch Wall from the
		// backend, and the tap load it fresh.
		assertTrue(file(name).delete());
		MainActivity.resetPositions();
		MainActivity.lineView.clearLines();

		pullAndWait();
		// The downloaded file's modified time is set to the backend's updatedAt.
		assertEquals(wall.getUpdatedAt().getTime(), file(name).lastModified());
		assertEquals(1, new JsonFileStore(plays).load("Held_" + held.getObjectId() + "_0.cb").getInt("mine"));
		assertFalse(file("Other_" + other.getObjectId() + "_0.cb").exists());
		tap(name);
		PlayerInfo got = MainActivity.playerView.getPlayerInfo();
		// Positions may shift by rounding, so x and y may differ by 1; colours must match exactly.
		for (int i = 0; i < 45; i++) {
			assertEquals(board.getX()[i], got.getX()[i], 1);
			assertEquals(board.getY()[i], got.getY()[i], 1);
			assertEquals(board.getTeamColor()[i], got.getTeamColor()[i]);
		}
		TrailLine line = MainActivity.lineView.getLines().get(0);
		assertEquals(AppGlobals.colors[5], line.getColor());
		assertEquals(80, line.getPoints().get(1).getY(), 1);
	}

	@Test
	public void buildsLocalPlayFromPlayInfo() throws Exception {
		ParseObject team = team();
		// Drill has 45 players, one per soccer board slot, while Broken has only 3; only Drill is
		// expected to become a local file, and Broken is expected to end flagged not complete.
		ParseObject drill = playInfo(team, "Drill", 45);
		ParseObject broken = playInfo(team, "Broken", 3);
		// A user with role false is enough to pull and build plays from PlayInfo rows.
		user(false);
		open(team);
		pullAndWait();
		JSONObject json = new JsonFileStore(plays).load("Drill_0000000000_0.cb");
		// The built file uses the unsynced 0000000000 id; the line tied to player 0 becomes that
		// player's path, and the free line lands in lineInfo.
		assertEquals("11V11", json.getString("matchScale"));
		JSONObject step = json.getJSONArray("animationSteps").getJSONObject(0);
		JSONArray players = step.getJSONArray("playerInfo");
		assertEquals(45, players.length());
		assertEquals("P0", players.getJSONObject(0).getString("name"));
		assertEquals(1, players.getJSONObject(0).getJSONArray("path").length());
		assertTrue(players.get(44) instanceof String);
		assertEquals(1, step.getJSONArray("lineInfo").length());
		assertTrue(drill.getBoolean("isUploadComplete"));
		assertFalse(broken.getBoolean("isUploadComplete"));
		assertFalse(file("Broken_0000000000_0.cb").exists());
		// The stored field's centre (458:330) lands on the board's halfway line.
		tap("Drill_0000000000_0.cb");
		// The tolerance of 3 allows for rounding when the stored 1024:768 layout is placed on the
		// board.
		assertEquals(MainActivity.fieldView.getWidth() / 2, MainActivity.playerView.getPlayerInfo().getX()[0], 3);
	}

	@Test
	public void checksBeforeSyncing() throws Exception {
		// No team id is stored here, so the later steps show the sync without one.
		open(null);
		ConnectivityManager cm = plays.getSystemService(ConnectivityManager.class);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		// Checks come in this order: no network, no logged-in user, a sync already running; each
		// leaves the list's loading flag false.
		net.setActiveNetworkInfo(null);
		pull();
		assertFalse(plays.playList.loading);
		assertEquals(plays.getString(R.string.network_available), message());
		net.setActiveNetworkInfo(online);

		pull();
		assertEquals(plays.getString(R.string.login_account), message());
		// Negative only closes the login prompt; positive starts LoginActivity.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(plays.playList.loading);
		assertNull(shadowOf(plays).getNextStartedActivity());
		pull();
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(plays.playList.loading);
		assertEquals(LoginActivity.class.getName(), shadowOf(plays).getNextStartedActivity().getComponent().getClassName());

		// signUp makes the new user current, which passes the login check.
		ParseUser coach = user(false);
		AppGlobals.syncInProgress = true;
		pull();
		assertFalse(plays.playList.loading);
		assertEquals(plays.getString(R.string.action_prohibited), ShadowToast.getTextOfLatestToast());
		AppGlobals.syncInProgress = false;

		// This user has no TeamUser link: the loading dialog shows and closes, and no team id is
		// stored.
		pull();
		assertTrue(plays.loadingDialog.isShowing());
		await(() -> !plays.loadingDialog.isShowing());
		assertNull(plays.getSharedPreferences("Config", 0).getString("team", null));

		ParseObject team = team();
		// Linking the user to a team through TeamUser lets the next sync find that team, store its
		// id and download its sport-2 play.
		put(new ParseObject("TeamUser"), "team", team, "user", coach);
		String wall = "Wall_" + remotePlay(team, "Wall", 2).getObjectId() + "_0.cb";
		pull();
		assertTrue(plays.loadingDialog.isShowing());
		await(() -> AppGlobals.playNames.contains(wall));
		assertFalse(plays.loadingDialog.isShowing());
		assertEquals(team.getObjectId(), plays.getSharedPreferences("Config", 0).getString("team", null));
	}

	private void tap(String name) {
		// Rows follow the order of AppGlobals.playNames, so a file name gives the row to click.
		int row = AppGlobals.playNames.indexOf(name);
		plays.playList.performItemClick(plays.playList.getAdapter().getView(row, null, plays.playList), row, row);
	}

	private void open(ParseObject team) {
		plays = Robolectric.buildActivity(SavedPlays.class).setup().get();
		if (team != null) {
			// commit() writes at once, so the first sync already sees the team.
			plays.getSharedPreferences("Config", 0).edit().putString("team", team.getObjectId()).commit();
		}
		// Runs whatever the screen posted during setup before the test acts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pull() {
		// Fakes a pull-to-refresh at x=20 px: down at 5, move to 50, up at 100, each scaled by
		// density, so the drag is the same in dp on any screen; all events share one timestamp.
		long t = SystemClock.uptimeMillis();
		float d = plays.getResources().getDisplayMetrics().density;
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 5 }, { MotionEvent.ACTION_MOVE, 50 },
				{ MotionEvent.ACTION_UP, 100 } }) {
			plays.playList.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 20, e[1] * d, 0));
		}
	}

	private void pullAndWait() throws Exception {
		pull();
		// The flag must be set right after the drag, showing the sync started, before polling for
		// it to clear.
		assertTrue(plays.playList.loading);
		await(() -> !plays.playList.loading);
	}

	private void await(Callable<Boolean> done) throws Exception {
		// Sleeps then idles up to 250 times, about five seconds, and fails through assertTrue on
		// the last check.
		for (int i = 0; i < 250 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	private CharSequence message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	private void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private File file(String name) {
		return new File(plays.getFilesDir(), name);
	}

	/**
	 * Signs up, and so logs in, a fresh user with role stored on its record.
	 */
	private static ParseUser user(boolean role) throws ParseException {
		ParseUser user = new ParseUser();
		user.setUsername("coach" + System.nanoTime());
		user.setPassword("secret");
		user.put("role", role);
		user.signUp();
		return user;
	}

	private static ParseObject team() throws ParseException {
		// Saved at once with sportNumber 2, matching the sport set in @Before.
		return put(new ParseObject("Team"), "name", "Team" + System.nanoTime(), "sportNumber", 2);
	}

	private static ParseObject remotePlay(ParseObject team, String name, int sport) throws ParseException {
		ParseObject play = new ParseObject("Play");
		// Saved once first so its objectId exists for the file name inside the attached ParseFile.
		play.save();
		// The body has no animation steps; only the file's presence and name are checked later.
		byte[] json = "{\"courtIsHalf\":false,\"resolution\":\"1024:768\",\"animationSteps\":[]}".getBytes();
		return put(play, "name", name, "team", team, "sportName", sport, "privacy", true, "user",
				ParseUser.getCurrentUser(), "play", new ParseFile(name + "_" + play.getObjectId() + "_0.cb", json));
	}

	/**
	 * Stores a play as linked rows: one PlayInfo, one AnimationStepInfo, count PlayerInfo rows
	 * tagged 0 to count-1, and two LineInfo rows, one tied to the first player and one free.
	 */
	private static ParseObject playInfo(ParseObject team, String name, int count) throws Exception {
		ParseObject info = put(new ParseObject("PlayInfo"), "name", name, "team", team, "isUploadComplete", true,
				"resolution", "1024:768", "courtType", "Default", "courtIsHalf", false);
		ParseObject step = put(new ParseObject("AnimationStepInfo"), "play", info, "stepIndexInPlay", 1,
				"multiballInfo", new JSONArray(), "refereeInfo", new JSONArray(), "coneInfo", new JSONArray());
		ParseObject first = null;
		for (int i = 0; i < count; i++) {
			// Player 0 sits at 458:330; any other player i sits at (100+10i):200, so player 3 is
			// at 130:200.
			ParseObject p = put(new ParseObject("PlayerInfo"), "animationStep", step, "tag", i,
					"location", i == 0 ? "458:330" : (100 + 10 * i) + ":200", "number", "" + (i + 1), "name", "P" + i, "teamColor", 5);
			first = first == null ? p : first;
		}
		JSONArray points = new JSONArray().put("100:200").put("300:250");
		put(new ParseObject("LineInfo"), "animationStep", step, "player", first, "color", 9, "pointArray", points);
		// A copy of the points, so the two rows do not share one JSONArray instance.
		put(new ParseObject("LineInfo"), "animationStep", step, "style", 9, "pointArray", new JSONArray(points.toString()));
		return info;
	}

	/**
	 * Takes alternating key/value pairs, e.g. put(o, "name", "A", "tag", 1); keys must be strings
	 * and an odd count throws. Saves at once and returns the same object.
	 */
	private static ParseObject put(ParseObject o, Object... kv) throws ParseException {
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		o.save();
		return o;
	}
}
