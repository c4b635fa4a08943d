/*
 * Every field is static and public, so all screens read and write the same values with no locking.
 * The sport number selects entries of the per-sport tables.
 */
package com.selvitor.coachbase.util;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * State shared by the screens: screen metrics, the current sport and play type, the play files
 * behind the visible rows, and the sync flags.
 */
public final class AppGlobals {
	// Set by MainActivity: screenWidth is the board's, the display less the side panel.
	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;
	public static float density = 1.0f;
	/**
	 * In pixels; the ball and extra icons are drawn at two thirds of it, 30 * 2 / 3 = 20.
	 */
	public static int playerIconSize = 30;
	// Squared against distances, so a line starting this close to a player's centre is attached.
	public static float attachRadius = 30;

	// 1-based. Sport 2 is the default.
	public static int sport = 2;
	/**
	 * Indexed by sport - 1, like the two tables below: the default sport 2 gives "Soccer", 22
	 * players per team and 45 player entries, two teams of 22 plus the ball.
	 */
	public static final String[] sportTitles = { "Basketball", "Soccer" };
	// Players per team.
	public static final int[] rosterSizes = { 12, 22 };
	// Entries of a step's player array: every player plus the ball.
	public static final int[] playerInfoCounts = { 25, 45 };
	// The palette; PlaySync turns these colours into indices and back.
	public static final int[] colors = { Color.rgb(255, 255, 255), Color.rgb(0, 0, 0),
			Color.rgb(128, 0, 128), Color.rgb(255, 0, 255),
			Color.rgb(0, 255, 255), Color.rgb(0, 0, 255),
			Color.rgb(0, 255, 0), Color.rgb(255, 255, 0),
			Color.rgb(255, 165, 0), Color.rgb(255, 0, 0) };

	/**
	 * Either "Default" or "Out of Bound"; FieldView and ChangeCourtActivity compare it as an exact
	 * string.
	 */
	public static String playType = "Default";
	public static boolean courtIsHalf = false;

	public static boolean playLoaded = false;
	public static int stepsLoaded = 0;
	public static int stepCount = 0;
	public static int currentFrame = 0;
	public static int frameCount = 0;
	public static boolean hasSelection = false;
	/**
	 * -1 means no player is selected.
	 */
	public static int selectedPlayer = -1;

	// The file names behind the visible play rows; a row's playid indexes this list.
	public static ArrayList<String> playNames = new ArrayList<String>();

	public static boolean syncInProgress = false;
	public static boolean reloadRequired = false;

	public static final String webUrl = "http://www.playbook.example";
	public static final String ipadUrl = "http://www.playbook.example/ipad";
	public static final String iphoneUrl = "http://www.playbook.example/iphone";
	public static final String androidUrl = "http://www.playbook.example/android";
}
