/*
 * Sets up the board when the screen starts. It measures the display into AppGlobals and stacks the
 * field, line, extra-icon, player and ball views in one FrameLayout. It then places the current
 * sport's default players and opens the play database so that a legacy one is upgraded. The views,
 * the steps and the DatabaseHelper are static, so the static helpers below act on whichever board
 * onCreate built last. updateStepViews shows whatever list setSteps last stored. updateViews takes
 * the ball from the last player slot, so every PlayerInfo given to playerView must carry the ball
 * last.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.coachbase.coach.serializable.LineInfo;
import com.coachbase.coach.serializable.PlayerInfo;
import com.selvitor.coachbase.database.DatabaseHelper;
import com.selvitor.coachbase.database.PlaySync;
import com.selvitor.coachbase.model.AnimationStep;
import com.selvitor.coachbase.util.AppGlobals;

import java.util.ArrayList;

/**
 * The main screen: the board (field, lines, players, extra icons and ball) and the side panel.
 * The board's views and the loaded play are static, so listeners and the play manager reach them.
 */
public class MainActivity extends Activity {
	/**
	 * True when the smallest screen width is at least 600dp; largeIcons copies it in onCreate.
	 */
	static boolean isTablet;
	public static boolean isLandscape;
	public static boolean largeIcons;
	/**
	 * Set in onCreate and cleared by releaseContext.
	 */
	static Context activityContext;

	public static FieldView fieldView;
	public static LineView lineView;
	public static PlayerView playerView;
	public static ExtraIconsView extraIcons;
	public static BallView ballView;
	public static View controlPanel;
	public static Playback playback;
	// The side panel, whose play list is refreshed after a change on disk.
	public static SportPanel playList;

	/**
	 * Null until onCreate runs, and replaced on every onCreate.
	 */
	private static DatabaseHelper playManager;
	/**
	 * clearSteps, setSteps and resetBoard replace this list rather than empty it, so a list taken
	 * earlier from getCurrentPlay keeps its old steps.
	 */
	private static ArrayList<AnimationStep> steps = new ArrayList<AnimationStep>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The board that plays are mapped onto: the display less the 200dp side panel.
		AppGlobals.screenWidth = dm.widthPixels - (int) (200 * dm.density);
		AppGlobals.screenHeight = dm.heightPixels;
		AppGlobals.density = dm.density;
		// The status bar height is looked up by name in the android package; when it is missing
		// the bar counts as 0 and the board keeps the full display height.
		int barId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		AppGlobals.statusBarHeight = barId > 0 ? getResources().getDimensionPixelSize(barId) : 0;
		// 30dp rounded to the nearest pixel: 30 at density 1, and 45.5 truncated to 45 at density
		// 1.5.
		AppGlobals.playerIconSize = (int) (30 * dm.density + 0.5f);
		AppGlobals.attachRadius = AppGlobals.playerIconSize;
		// Judged from the whole display, not from the board without the panel.
		isLandscape = dm.widthPixels > dm.heightPixels;
		isTablet = getResources().getConfiguration().smallestScreenWidthDp >= 600;
		largeIcons = isTablet;
		activityContext = this;
		// The sport last chosen in the side panel; sport 2 until one is.
		AppGlobals.sport = getSharedPreferences("Config", MODE_PRIVATE).getInt("sportname", 2);

		PlaySync.initialize(getApplicationContext());

		setContentView(R.layout.main);
		FrameLayout field = (FrameLayout) findViewById(R.id.field_layout);
		fieldView = new FieldView(this);
		lineView = new LineView(this);
		extraIcons = new ExtraIconsView(this);
		playerView = new PlayerView(this);
		ballView = new BallView(this);
		// Below the control panel and the court button, the field first.
		field.addView(fieldView, 0);
		field.addView(lineView, 1);
		field.addView(extraIcons, 2);
		field.addView(playerView, 3);
		field.addView(ballView, 4);
		controlPanel = findViewById(R.id.control_panel);
		playback = new Playback();
		// A new board holds no loaded play: a save then writes what the board shows.
		clearSteps();

		// The drawable is set before resetPositions and updateViews, which give the ball its
		// position.
		ballView.setBallDrawable(getResources().getDrawable(R.drawable._ball));
		// Must come before updateViews, which reads playerView's PlayerInfo and indexes its
		// arrays.
		resetPositions();
		updateViews();

		findViewById(R.id.court_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 3; onActivityResult ignores both the code and the result.
				startActivityForResult(new Intent(MainActivity.this, ChangeCourtActivity.class), 3);
			}
		});

		playList = new SportPanel(this, findViewById(android.R.id.content));

		playManager = new DatabaseHelper(this);
		playManager.upgradeIfNeeded();
	}

	/**
	 * Back from another screen, the side list is rebuilt from the files on disk.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		playList.refreshPlayList();
	}

	public static DatabaseHelper getPlayManager() {
		return playManager;
	}

	/**
	 * The steps of the loaded play; empty when none is loaded.
	 */
	public static ArrayList<AnimationStep> getCurrentPlay() {
		return steps;
	}

	static void releaseContext() {
		activityContext = null;
	}

	/**
	 * Stops playback and empties the lines and extra icons; the players and the stored steps are
	 * left as they are.
	 */
	public static void prepareLoad() {
		playback.stop();
		lineView.clearLines();
		extraIcons.clear();
	}

	public static void clearSteps() {
		steps = new ArrayList<AnimationStep>();
	}

	public static void setSteps(ArrayList<AnimationStep> animationSteps) {
		steps = animationSteps;
	}

	/**
	 * Shows the first step of the loaded play on the board.
	 */
	public static void updateStepViews() {
		// Both counters are reset even for an empty play; playLoaded and the control panel then
		// stay as they were.
		AppGlobals.currentFrame = 0;
		AppGlobals.frameCount = steps.size();
		if (steps.size() == 0) {
			return;
		}
		AnimationStep step = steps.get(0);
		// Only step 0 is put on the board; the later steps stay in the list.
		playerView.setPlayerInfo(step.getPlayerInfo());
		lineView.setLines(step.getLines());
		extraIcons.setIcons(step.getMultiballs(), step.getReferees(), step.getCones());
		AppGlobals.playLoaded = true;
		controlPanel.setVisibility(View.VISIBLE);
		updateViews();
	}

	/**
	 * Clears the loaded play, lines and extra icons.
	 */
	static void resetBoard() {
		// Leaves the players where they are; resetPositions is the separate call that moves them.
		steps = new ArrayList<AnimationStep>();
		AppGlobals.stepsLoaded = 0;
		AppGlobals.stepCount = 0;
		lineView.clearLines();
		lineView.setStepsLoaded(0);
		extraIcons.clear();
	}

	static void reloadField() {
		fieldView.reloadField();
	}

	/**
	 * Puts the default players of the current sport on the board: each team's first players on
	 * its half (5 a side for sport 1, half the roster otherwise), the rest on the bench at
	 * -500,-500, and the ball last, in the middle.
	 */
	static void resetPositions() {
		// sport is 1-based, because rosterSizes is indexed by sport - 1.
		int roster = AppGlobals.rosterSizes[AppGlobals.sport - 1];
		// Example: with a roster of 22, onField is 11, count is 45 and rows is (11 + 2) / 3 = 4.
		int onField = AppGlobals.sport == 1 ? 5 : roster / 2;
		int count = roster * 2 + 1;
		int width = AppGlobals.screenWidth;
		int height = AppGlobals.screenHeight - AppGlobals.statusBarHeight;
		int size = AppGlobals.playerIconSize;
		int rows = (onField + 2) / 3;

		String[] names = new String[count];
		String[] numbers = new String[count];
		int[] teamType = new int[count];
		int[] nameColor = new int[count];
		int[] numberColor = new int[count];
		int[] teamColor = new int[count];
		int[] x = new int[count];
		int[] y = new int[count];
		ArrayList<LineInfo> trailingLines = new ArrayList<LineInfo>();
		// Stops before the last slot, which holds the ball; i / roster gives team 0 for the first
		// roster slots and 1 for the rest.
		for (int i = 0; i < count - 1; i++) {
			int team = i / roster;
			int n = i % roster;
			names[i] = "";
			numbers[i] = String.valueOf(n + 1);
			teamType[i] = team;
			nameColor[i] = Color.BLACK;
			// -1 tells PlayerView to choose a number colour that contrasts with the team colour.
			numberColor[i] = -1;
			teamColor[i] = team == 0 ? Color.RED : Color.BLUE;
			if (n < onField) {
				// Three columns at 6, 19 and 32 percent of the width from each team's own side.
				// With width 280 they are 16, 53 and 89, and the away team is mirrored to 280 - 30
				// - 16 = 234.
				int left = (int) (width * (0.06f + 0.13f * (n % 3)));
				x[i] = team == 0 ? left : width - size - left;
				// Row n / 3 is centred at height * (row + 1) / (rows + 1); with 4 rows, player 0
				// sits at height / 5 minus half an icon.
				y[i] = height * (n / 3 + 1) / (rows + 1) - size / 2;
			} else {
				// -500,-500 is the bench mark that PlayerView skips when drawing.
				x[i] = -500;
				y[i] = -500;
			}
			// One null entry per slot keeps this list the same length as the arrays.
			trailingLines.add(null);
		}
		names[count - 1] = "";
		numbers[count - 1] = "";
		// The ball slot is centred on the board and keeps teamType 0 and the colour defaults of 0.
		x[count - 1] = (width - size) / 2;
		y[count - 1] = (height - size) / 2;
		trailingLines.add(null);

		PlayerInfo info = new PlayerInfo();
		info.setPlayername(names);
		info.setPlayernumber(numbers);
		info.setTeamType(teamType);
		info.setNameColor(nameColor);
		info.setNumberColor(numberColor);
		info.setTeamColor(teamColor);
		info.setX(x);
		info.setY(y);
		info.setIsAttached(new boolean[count]);
		info.setTrailingLines(trailingLines);
		playerView.setPlayerInfo(info);
	}

	/**
	 * Puts the ball where the player array holds it and redraws the board.
	 */
	static void updateViews() {
		PlayerInfo info = playerView.getPlayerInfo();
		// The ball is the last index, so an empty x array gives -1 and the lookup throws.
		int ball = info.getX().length - 1;
		ballView.setPosition(info.getX()[ball], info.getY()[ball]);
		fieldView.invalidate();
		lineView.invalidate();
		extraIcons.invalidate();
		playerView.invalidate();
	}
}
