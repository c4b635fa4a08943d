/*
 * Drives MainActivity's saved-plays list under Robolectric: saving the board, loading it back,
 * emailing, deleting and renaming a play, and the name checks on save and rename. Each test calls
 * start(), which logs out, sets the AppGlobals sport and play type, writes empty play files with
 * staggered modification times and builds the activity. The helpers then click the save button,
 * the save popup, a row's options popup or an AlertDialog, and idle the main looper so posted work
 * runs. The board is read from MainActivity's static views, the click counter from the "Config"
 * preferences, and backend plays from the in-process com.parse store, which the tests poll with
 * short sleeps since updates may land after the click returns.
 */
package soccer.com.selvitor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.*;

import com.coachbase.coach.serializable.PlayerInfo;
import com.coachbase.coach.serializable.PointInfo;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.selvitor.coachbase.model.TrailLine;
import com.selvitor.coachbase.util.AppGlobals;
import com.selvitor.coachbase.util.JsonFileStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class SidePanelPlaysTest {
	/**
	 * Suffix of a play saved while logged out: "drill" is stored as "drill_0000000000_0.cb", and
	 * an id part of ten zeros is one the com.parse store never hands out.
	 */
	private static final String ZERO = "_0000000000_0.cb";

	@Test
	public void saveWritesBoardAsOneStepAndListsItFirst() throws Exception {
		// The two old files are dated about 100 and 99 seconds in the past, so the play saved now
		// is the newest.
		MainActivity a = start("old1_0000000001_0.cb", "old2_0000000002_0.cb");
		PopupWindow pw = save(a, "drill");
		JSONObject json = new JsonFileStore(a).load("drill" + ZERO);
		assertEquals(1, json.getInt("stepCount"));
		// A save writes the current board as a single animation step whose playerInfo holds one
		// entry per player slot, 45 here, each with a location string.
		JSONArray players = json.getJSONArray("animationSteps").getJSONObject(0).getJSONArray("playerInfo");
		assertEquals(45, players.length());
		// Slot 0's stored location must equal what PlayerInfo.pointToString gives for the live
		// board, so the file keeps that exact formatting.
		assertEquals(MainActivity.playerView.getPlayerInfo().pointToString(0), players.getJSONObject(0).getString("location"));
		assertFalse(pw.isShowing());
		// Three plays are on disk but the list holds two rows, newest first, so "drill" comes
		// first and the oldest file is left out.
		assertEquals(2, list(a).getCount());
		assertEquals("drill", row(list(a), 0));
		// online, logged out, first save: the account dialog
		assertEquals(a.getString(R.string.login_account), dialog().getMessage());
		// The save-button counter went from 0 to 1 with this first click.
		assertEquals(1, config(a).getInt("times", 0));
		// the 10th time the save button asks for a rating instead of opening the popup
		config(a).edit().putInt("times", 10).commit();
		// save() is not used here because it would go on to type into the last popup opened, and
		// this click opens none.
		a.findViewById(R.id.save_play_btn).performClick();
		assertEquals(a.getString(R.string.like_coachbase), dialog().getMessage());
		// The counter still advances on the click that shows the rating dialog.
		assertEquals(11, config(a).getInt("times", 0));
	}

	@Test
	public void loadShowsSavedBoardAndResavingKeepsIt() throws Exception {
		MainActivity a = start();
		// p holds the board that is saved below and is later compared with what each reload shows.
		PlayerInfo p = MainActivity.playerView.getPlayerInfo();
		p.getX()[0] = 123;
		p.getY()[0] = 77;
		p.getPlayernumber()[0] = "9";
		p.getTeamColor()[0] = AppGlobals.colors[6];
		// Slot 44 is moved too; assertBoard checks its position but compares numbers and colors
		// only for slots 0 to 43.
		p.getX()[44] = 300;
		ArrayList<PointInfo> pts = new ArrayList<PointInfo>();
		pts.add(new PointInfo(10, 20));
		pts.add(new PointInfo(60, 80));
		// One trail line with two points; assertBoard later checks its color and the second
		// point's y of 80.
		MainActivity.lineView.getLines().add(new TrailLine(AppGlobals.colors[5], 1, pts));
		// The last argument picks the icon kind: the checks after loading show 4 lands among
		// multiballs, 2 among referees and 3 among cones, each with its single x and y.
		MainActivity.extraIcons.addIcons(new int[] { 40 }, new int[] { 50 }, 4);
		MainActivity.extraIcons.addIcons(new int[] { 41 }, new int[] { 51 }, 2);
		MainActivity.extraIcons.addIcons(new int[] { 42 }, new int[] { 52 }, 3);
		save(a, "first");

		// The saved play is loaded through a freshly built activity's list.
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(list(a), 0);
		// A saved play holds one step, so the loaded play has size 1.
		assertEquals(1, MainActivity.getCurrentPlay().size());
		assertBoard(p);
		assertEquals(40f, MainActivity.extraIcons.getMultiballs().get(0).getX(), 0);
		assertEquals(51f, MainActivity.extraIcons.getReferees().get(0).getY(), 0);
		assertEquals(42f, MainActivity.extraIcons.getCones().get(0).getX(), 0);

		save(a, "again");
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView l = list(a);
		// Both plays were saved moments apart, so the row is chosen by its name and the check does
		// not depend on which one sorts first.
		tap(l, "again".equals(row(l, 0)) ? 0 : 1);
		assertBoard(p);
	}

	@Test
	public void emailSendsNameAndLinkAndMakesPlayPublic() throws Exception {
		// The backend play starts private; its objectId becomes the middle part of the file name,
		// which ties the row to it.
		ParseObject play = backendPlay();
		MainActivity a = start("corner_" + play.getObjectId() + "_0.cb");
		// Signs up with role false so a session exists when the email option runs.
		signUp(false);
		option(a, 0, R.id.play_email_btn);
		// The email option starts a chooser wrapping an ACTION_SEND intent; the subject is the
		// play name without id or suffix, and the text links to plays/ plus the objectId.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("corner", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("plays/" + play.getObjectId()));
		// Up to 250 rounds of idling and a 20 ms sleep, about 5 seconds, for the flag to turn
		// false; idling lets callbacks posted to the main looper run.
		for (int i = 0; i < 250 && play.getBoolean("privacy"); i++) {
			idle();
			Thread.sleep(20);
		}
		assertFalse(play.getBoolean("privacy"));
	}

	@Test
	public void deleteRemovesFileRowAndBackendPlay() throws Exception {
		ParseObject play = backendPlay();
		MainActivity a = start("corner_" + play.getObjectId() + "_0.cb");
		// Signs up with role true before deleting.
		signUp(true);
		option(a, 0, R.id.play_delete_btn);
		// Deleting removes the file named by the row's name and id, empties the one-row list and
		// removes the Play with that objectId.
		assertFalse(new File(a.getFilesDir(), "corner_" + play.getObjectId() + "_0.cb").exists());
		assertEquals(0, list(a).getCount());
		ParseQuery<ParseObject> q = ParseQuery.<ParseObject>getQuery("Play").whereEqualTo("objectId", play.getObjectId());
		// Polls the store for about 5 seconds, 250 rounds of 20 ms, without idling, until no Play
		// with that id is left.
		for (int i = 0; i < 250 && !q.find().isEmpty(); i++) {
			Thread.sleep(20);
		}
		assertTrue(q.find().isEmpty());
	}

	@Test
	public void renameKeepsIdSuffixAndListsNewName() {
		// Only the name part is replaced: "corner" becomes "wing_play", giving
		// "wing_play_AbCdE12345_0.cb" with the id and trailing part kept.
		MainActivity a = start("corner_AbCdE12345_0.cb");
		rename(a, "wing_play");
		assertTrue(new File(a.getFilesDir(), "wing_play_AbCdE12345_0.cb").exists());
		assertFalse(new File(a.getFilesDir(), "corner_AbCdE12345_0.cb").exists());
		assertEquals("wing_play", row(list(a), 0));
	}

	@Test
	public void saveAndRenameRejectEmptyTakenAndInvalidNames() {
		// "taken" is the oldest play, not shown in the two-row list
		MainActivity a = start("taken_0000000003_0.cb", "mine_0000000004_0.cb", "other_0000000005_0.cb");
		// Every rejected attempt below must leave the number of files in the app's files directory
		// unchanged.
		int files = a.getFilesDir().list().length;
		// A blank name closes the popup without writing a file.
		assertFalse(save(a, "  ").isShowing());
		// The clash is found though "taken" is absent from the rows, so the name check covers
		// every play file.
		save(a, "taken");
		assertEquals(a.getString(R.string.name_already_exist), ShadowToast.getTextOfLatestToast());
		// An invalid name keeps the popup open and raises an alert titled "Invalid play name".
		assertTrue(save(a, "bad name!").isShowing());
		assertEquals("Invalid play name", dialog().getTitle());
		assertEquals(files, a.getFilesDir().list().length);

		// Cleared so the next check proves the empty rename itself shows no toast.
		ShadowToast.reset();
		// Row 0 is "other", the newest of the three files.
		rename(a, "");
		assertNull(ShadowToast.getTextOfLatestToast());
		rename(a, "taken");
		assertEquals(a.getString(R.string.name_already_exist), ShadowToast.getTextOfLatestToast());
		rename(a, "bad name!");
		assertEquals("Invalid play name", dialog().getTitle());
		assertEquals(files, a.getFilesDir().list().length);
		// The renamed row's file is still there after every rejected rename.
		assertTrue(new File(a.getFilesDir(), "other_0000000005_0.cb").exists());
	}

	/** Starts the app with these play files on disk, the first one oldest. */
	private MainActivity start(String... plays) {
		// Each test begins with no session, which the account dialog in the first test and the
		// sign-ups later rely on.
		ParseUser.logOut();
		AppGlobals.sport = 2;
		AppGlobals.playType = "Default";
		// Files are written through the application context before the activity exists, so its
		// list shows them on first build.
		JsonFileStore store = new JsonFileStore(RuntimeEnvironment.getApplication());
		for (int i = 0; i < plays.length; i++) {
			store.save(plays[i], new JSONObject());
			// Each file is dated 100 s ago plus one second per position: three names get now-100
			// s, now-99 s and now-98 s, so age follows argument order.
			store.getFile(plays[i]).setLastModified(System.currentTimeMillis() - 100000 + i * 1000);
		}
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * The shadow of the most recent AlertDialog, read for its title or message.
	 */
	private static ShadowAlertDialog dialog() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static SharedPreferences config(MainActivity a) {
		return a.getSharedPreferences("Config", 0);
	}

	/**
	 * Runs the tasks posted to the main looper so far, including callbacks the com.parse classes
	 * post there, so click effects show before asserting.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns the popup so callers can check whether it closed: it closes on a blank or accepted
	 * name and stays open on an invalid one.
	 */
	private static PopupWindow save(MainActivity a, String name) {
		a.findViewById(R.id.save_play_btn).performClick();
		// Assumes the click just opened a popup, since the latest one shown is taken.
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) pw.getContentView().findViewById(R.id.newplayView)).setText(name);
		pw.getContentView().findViewById(R.id.newplayButton).performClick();
		idle();
		return pw;
	}

	private static void rename(MainActivity a, String name) {
		option(a, 0, R.id.play_rename_btn);
		// The rename dialog's custom view is taken to be the name field itself.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(name);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps the options icon of a row, then a button of the popup. */
	private static void option(MainActivity a, int pos, int button) {
		ListView l = list(a);
		// The adapter builds a fresh row whose options icon is clicked, so this depends on getView
		// wiring that icon's listener.
		l.getAdapter().getView(pos, null, l).findViewById(R.id.playsetting).performClick();
		// The options buttons are looked up in MainActivity.playList.playView, which must hold the
		// options popup's view after the icon click.
		MainActivity.playList.playView.findViewById(button).performClick();
		idle();
	}

	private static ListView list(MainActivity a) {
		return (ListView) a.findViewById(R.id.plays_list);
	}

	private static String row(ListView l, int pos) {
		// Rows are maps with the name under "playname", without id or file suffix.
		return (String) ((Map<?, ?>) l.getAdapter().getItem(pos)).get("playname");
	}

	private static void tap(ListView l, int pos) {
		// The position doubles as the row id.
		l.performItemClick(l.getAdapter().getView(pos, null, l), pos, pos);
		idle();
	}

	/**
	 * The nanoTime username keeps sign-ups unique across tests; role is stored on the user before
	 * signing up.
	 */
	private static void signUp(boolean role) throws Exception {
		ParseUser u = new ParseUser();
		u.setUsername("coach" + System.nanoTime());
		u.setPassword("pw");
		u.put("role", role);
		u.signUp();
	}

	private static ParseObject backendPlay() throws Exception {
		ParseObject play = new ParseObject("Play");
		// Created private so the email test can watch the flag turn false.
		play.put("privacy", true);
		play.save();
		return play;
	}

	private static void assertBoard(PlayerInfo want) {
		PlayerInfo got = MainActivity.playerView.getPlayerInfo();
		assertArrayEquals(want.getX(), got.getX());
		assertArrayEquals(want.getY(), got.getY());
		// Numbers and colors are compared only for slots 0 to 43, while positions cover every
		// slot.
		for (int i = 0; i < 44; i++) {
			assertEquals(want.getPlayernumber()[i], got.getPlayernumber()[i]);
			assertEquals(want.getTeamColor()[i], got.getTeamColor()[i]);
		}
		TrailLine line = MainActivity.lineView.getLines().get(0);
		assertEquals(1, MainActivity.lineView.getLines().size());
		assertEquals(AppGlobals.colors[5], line.getColor());
		assertEquals(80f, line.getPoints().get(1).getY(), 0);
	}
}
