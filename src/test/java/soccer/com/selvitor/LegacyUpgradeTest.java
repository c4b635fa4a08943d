/*
 * Builds a legacy SQLite database, data.db, holding two plays, alpha and beta, and stores a legacy
 * "version" preference. It then starts MainActivity, taps alpha in the side list and checks what
 * reached the board: player slots, numbers, ball, bench, extra icons, lines and, for version 4,
 * the steps made from move rows. Expected positions go through sx and sy, which apply the
 * upgrade's scaling, so every expectation is written in legacy coordinates.
 * freshInstallDoesNothing checks that with no legacy data nothing is created.
 */
package soccer.com.selvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.coachbase.coach.serializable.PlayerInfo;
import com.selvitor.coachbase.model.TrailLine;
import com.selvitor.coachbase.model.TrailPoint;
import com.selvitor.coachbase.util.AppGlobals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A legacy SQLite play database becomes play files when the main screen starts. On 480x800 (a
 * 280-pixel board beside the panel), exportPlay's formatPoint scales x by 280/pitchWidth 480 and
 * y by (800 - bar) / pitchHeight 737.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi")
public class LegacyUpgradeTest {
	/**
	 * Three statements that legacy() splits on ";". version4MovesBecomeSteps widens them by text
	 * replacement, so the replaced fragments must stay exactly as written.
	 */
	private static final String V1 = "CREATE TABLE play (playname TEXT);CREATE TABLE color (playname TEXT, type INTEGER, linecolor INTEGER);"
			+ "CREATE TABLE location (id INTEGER PRIMARY KEY AUTOINCREMENT, playname TEXT, type INTEGER, x REAL, y REAL, title TEXT)";

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Scales by board width over 480, so a legacy x of 480 spans the 280-pixel board.
	 */
	private static int sx(int x) {
		return (int) (x * ((float) AppGlobals.screenWidth / 480));
	}

	/**
	 * Scales by the board height without the status bar over 737.
	 */
	private static int sy(int y) {
		return (int) (y * ((float) (AppGlobals.screenHeight - AppGlobals.statusBarHeight) / 737));
	}

	private static void sql(SQLiteDatabase db, String sql, Object... args) {
		db.execSQL(sql, args);
	}

	// As the old app left a play: 23 type-1 rows (the 12th newest is the ball), extra icons of
	// type 4, two lines (type-2 colours and type-2 points split by 0,0).
	private static void addPlay(SQLiteDatabase db, String name, int dx) {
		sql(db, "INSERT INTO play (playname) VALUES (?)", name);
		// k runs from 0 to 22 with x = 20 + 10k + dx, y = 30 + 20k and title k + 1; beta uses dx 3
		// so its rows differ from alpha's.
		for (int k = 0; k < 23; k++) loc(db, name, 1, 20 + 10 * k + dx, 30 + 20 * k, "" + (k + 1));
		loc(db, name, 4, 300, 100, "referee");
		loc(db, name, 4, 310, 200, "cone");
		loc(db, name, 4, 320, 300, "ball");
		loc(db, name, 4, 330, 400, "xy");
		// One colour row per line, in line order.
		sql(db, "INSERT INTO color (playname, type, linecolor) VALUES (?, 2, ?)", name, Color.BLUE);
		sql(db, "INSERT INTO color (playname, type, linecolor) VALUES (?, 2, 12345)", name);
		// Each 0,0 pair starts a new line, so the first line gets 100,110 and 150,160, and the
		// second gets three points ending at 240,250.
		int[] pts = { 0, 0, 100, 110, 150, 160, 0, 0, 200, 210, 220, 230, 240, 250 };
		for (int i = 0; i < pts.length; i += 2) loc(db, name, 2, pts[i], pts[i + 1], null);
	}

	private static void loc(SQLiteDatabase db, String play, int type, int x, int y, String title) {
		sql(db, "INSERT INTO location (playname, type, x, y, title) VALUES (?, ?, ?, ?, ?)", play, type, x, y, title);
	}

	/**
	 * Always writes a type-3 row for alpha, with stage, player id, team colour and target.
	 */
	private static void move(SQLiteDatabase db, int stage, int player, int team, int x, int y) {
		sql(db, "INSERT INTO location (playname, type, stageId, playerId, teamColor, toX, toY) VALUES ('alpha', 3, ?, ?, ?, ?, ?)",
				stage, player, team, x, y);
	}

	/**
	 * Both plays go into the same file, so the side list must show two rows.
	 */
	private static SQLiteDatabase legacy(String tables) {
		SQLiteDatabase db = app().openOrCreateDatabase("data.db", Context.MODE_PRIVATE, null);
		for (String t : tables.split(";")) db.execSQL(t);
		addPlay(db, "alpha", 0);
		addPlay(db, "beta", 3);
		return db;
	}

	// Stores the legacy version, starts the main screen, and taps the side-list row of "alpha".
	private static MainActivity startAndLoadAlpha(SQLiteDatabase db, int version) {
		// Closed so the activity can open the file itself.
		db.close();
		// The stored version chooses which legacy layout is read; afterwards it must read 6.
		app().getSharedPreferences("info", Context.MODE_PRIVATE).edit().putInt("version", version).commit();
		AppGlobals.sport = 2;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// 480dp at mdpi is 480 pixels, less the 200-pixel panel.
		assertEquals(280, AppGlobals.screenWidth);
		assertEquals(6, app().getSharedPreferences("info", Context.MODE_PRIVATE).getInt("version", 0));
		ListView list = (ListView) main.findViewById(R.id.plays_list);
		assertEquals(2, list.getAdapter().getCount());
		String[] names = new String[2];
		for (int i = 0; i < 2; i++) {
			names[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.playname)).getText().toString();
		}
		// The row order is not fixed here, so alpha's row is found by its text.
		int row = names[0].equals("alpha") ? 0 : 1;
		assertEquals("beta", names[1 - row]);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		// Lets work posted to the main thread finish before the board is read.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void version1DatabaseIsListedAndLoads() {
		startAndLoadAlpha(legacy(V1), 1);
		PlayerInfo p = MainActivity.playerView.getPlayerInfo();
		// 45 slots: home 0 to 21, away 22 to 43, ball 44.
		assertEquals(45, p.getX().length);
		// Newest row first: k=22 is home slot 0, k=12 slot 10, k=11 the ball, k=10..0 away slots 22..32.
		assertAt(p, 0, 22, "23");
		assertAt(p, 10, 12, "13");
		assertAt(p, 22, 10, "11");
		assertAt(p, 32, 0, "1");
		// The ball is k = 11: 20 + 110 = 130 and 30 + 220 = 250.
		assertPos(p, 44, 130, 250);
		assertEquals(Color.RED, p.getTeamColor()[0]);
		assertEquals(Color.BLUE, p.getTeamColor()[22]);
		// The bench slots left over on each side: 11 and 21 for home, 33 and 43 for away.
		for (int slot : new int[] { 11, 21, 33, 43 }) {
			assertEquals(-500, p.getX()[slot]);
			assertEquals(-500, p.getY()[slot]);
		}
		// Each icon type gets exactly its own row; the "xy" row appears in none of the three
		// lists.
		assertIcons(MainActivity.extraIcons.getReferees(), 300, 100);
		assertIcons(MainActivity.extraIcons.getCones(), 310, 200);
		assertIcons(MainActivity.extraIcons.getMultiballs(), 320, 300);
		ArrayList<TrailLine> lines = MainActivity.lineView.getLines();
		assertEquals(2, lines.size());
		assertEquals(Color.BLUE, lines.get(0).getColor());
		// The second colour row, 12345, is expected back as black.
		assertEquals(Color.BLACK, lines.get(1).getColor());
		assertEquals(2, lines.get(0).getPoints().size());
		assertEquals(3, lines.get(1).getPoints().size());
		// The third point of the second line, 240,250, scaled.
		assertEquals(sx(240), (int) lines.get(1).getPoints().get(2).getX());
		assertEquals(sy(250), (int) lines.get(1).getPoints().get(2).getY());
	}

	@Test
	public void version4MovesBecomeSteps() {
		// Adds the version-4 columns to V1 by replacing the matching fragments.
		SQLiteDatabase db = legacy(V1.replace("playname TEXT)", "playname TEXT, half INTEGER DEFAULT 0)")
				.replace("linecolor INTEGER", "linecolor INTEGER, hcicon INTEGER, acicon INTEGER")
				.replace("title TEXT", "title TEXT, playername TEXT, visible INTEGER, teamColor INTEGER, stageId INTEGER, playerId INTEGER, toX REAL, toY REAL"));
		// Two AppGlobals colours, written as alpha's home and away icon colours.
		int home = AppGlobals.colors[5], away = AppGlobals.colors[8];
		sql(db, "INSERT INTO color (playname, type, hcicon, acicon) VALUES ('alpha', 1, ?, ?)", home, away);
		move(db, 1, 0, 0, 400, 500);
		// Player 11 is expected to move the ball, slot 44.
		move(db, 1, 11, 0, 410, 510);
		// Player -1 becomes the step's referee at 5,6.
		move(db, 1, -1, 0, 5, 6);
		// Player 2 with the home colour maps to slot 10 - 2 + 22 = 30.
		move(db, 2, 2, home, 420, 520);
		// A -999 row between stages.
		move(db, -999, 0, 0, 0, 0);
		move(db, 3, 3, 0, 430, 530);
		startAndLoadAlpha(db, 4);
		assertEquals(5, AppGlobals.stepCount);
		// The team colours come from the type-1 colour row instead of red and blue.
		assertEquals(home, MainActivity.playerView.getPlayerInfo().getTeamColor()[0]);
		assertEquals(away, MainActivity.playerView.getPlayerInfo().getTeamColor()[22]);
		PlayerInfo s2 = MainActivity.getCurrentPlay().get(1).getPlayerInfo();
		PlayerInfo s3 = MainActivity.getCurrentPlay().get(2).getPlayerInfo();
		// playerId p moves slot 10 - p, plus 22 when its teamColor is the home icon colour.
		assertPos(s2, 10, 400, 500);
		assertPos(s2, 44, 410, 510);
		// In step 1, slot 30 still holds legacy row k = 2, number "3", because player 2 only moves
		// in stage 2.
		assertAt(s2, 30, 2, "3");
		// Step 2 keeps stage 1's move on slot 10, so moves carry forward from step to step.
		assertPos(s3, 10, 400, 500);
		assertPos(s3, 30, 420, 520);
		assertIcons(MainActivity.getCurrentPlay().get(1).getReferees(), 5, 6);
		// The last stage, with no -999 row after it, is a step of its own.
		PlayerInfo s5 = MainActivity.getCurrentPlay().get(4).getPlayerInfo();
		assertPos(s5, 30, 420, 520);
		// Player 3 maps to slot 10 - 3 = 7.
		assertPos(s5, 7, 430, 530);
	}

	/**
	 * Checks that a slot holds legacy row k's number and scaled position.
	 */
	private static void assertAt(PlayerInfo p, int slot, int k, String number) {
		assertEquals(number, p.getPlayernumber()[slot]);
		assertPos(p, slot, 20 + 10 * k, 30 + 20 * k);
	}

	private static void assertPos(PlayerInfo p, int slot, int legacyX, int legacyY) {
		assertEquals(sx(legacyX), p.getX()[slot]);
		assertEquals(sy(legacyY), p.getY()[slot]);
	}

	private static void assertIcons(ArrayList<TrailPoint> icons, int legacyX, int legacyY) {
		assertEquals(1, icons.size());
		assertEquals(sx(legacyX), (int) icons.get(0).getX());
		assertEquals(sy(legacyY), (int) icons.get(0).getY());
	}

	@Test
	public void freshInstallDoesNothing() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(app().getSharedPreferences("info", Context.MODE_PRIVATE).contains("version"));
		// No data.db is created when none existed, and the side list stays empty.
		assertEquals(0, main.databaseList().length);
		assertEquals(0, ((ListView) main.findViewById(R.id.plays_list)).getAdapter().getCount());
	}
}
