/*
 * Stores one step's players as parallel arrays indexed by entry, with the ball as the last entry.
 * For soccer the arrays hold AppGlobals.playerInfoCounts[1] = 45 entries, two teams of 22 plus the
 * ball, so entry 44 is the ball.
 */
package com.coachbase.coach.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The players of one step; the ball is the last entry of every array.
 */
public class PlayerInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String[] playername;
	private String[] playernumber;
	// 0 home, 1 away
	private int[] teamType;
	private int[] nameColor;
	private int[] numberColor;
	private int[] teamColor;
	/**
	 * Entry i stands at (x[i], y[i]); pointToString reads both arrays at that same index.
	 */
	private int[] x;
	private int[] y;
	/**
	 * One flag per entry, indexed like the position arrays.
	 */
	private boolean[] isAttached;
	// One entry per player; entries may be null.
	private ArrayList<LineInfo> trailingLines;

	public String[] getPlayername() {
		return playername;
	}

	public void setPlayername(String[] playername) {
		this.playername = playername;
	}

	public String[] getPlayernumber() {
		return playernumber;
	}

	public void setPlayernumber(String[] playernumber) {
		this.playernumber = playernumber;
	}

	public int[] getTeamType() {
		return teamType;
	}

	public void setTeamType(int[] teamType) {
		this.teamType = teamType;
	}

	public int[] getNameColor() {
		return nameColor;
	}

	public void setNameColor(int[] nameColor) {
		this.nameColor = nameColor;
	}

	public int[] getNumberColor() {
		return numberColor;
	}

	public void setNumberColor(int[] numberColor) {
		this.numberColor = numberColor;
	}

	public int[] getTeamColor() {
		return teamColor;
	}

	public void setTeamColor(int[] teamColor) {
		this.teamColor = teamColor;
	}

	public int[] getX() {
		return x;
	}

	public void setX(int[] x) {
		this.x = x;
	}

	public int[] getY() {
		return y;
	}

	public void setY(int[] y) {
		this.y = y;
	}

	public boolean[] getIsAttached() {
		return isAttached;
	}

	public void setIsAttached(boolean[] isAttached) {
		this.isAttached = isAttached;
	}

	public ArrayList<LineInfo> getTrailingLines() {
		return trailingLines;
	}

	public void setTrailingLines(ArrayList<LineInfo> trailingLines) {
		this.trailingLines = trailingLines;
	}

	/** The position of entry i as "{x,y}". */
	public String pointToString(int i) {
		// Throws ArrayIndexOutOfBoundsException when i is past either array; with x[3] = 120 and
		// y[3] = 40, pointToString(3) gives "{120,40}".
		return "{" + x[i] + "," + y[i] + "}";
	}
}
