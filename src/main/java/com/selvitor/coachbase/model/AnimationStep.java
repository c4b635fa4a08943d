/*
 * Holds one step of a play as the drawing layer uses it: the players stay in their serial
 * PlayerInfo form, while lines and extra icons are already TrailLine and TrailPoint objects.
 * Getters and setters hand the lists themselves back and forth, so a list passed on to
 * LineView.setLines or ExtraIconsView.setIcons is shared with the step, not copied. Every field
 * type is Serializable, so a whole step can be written with Java serialization.
 */
package com.selvitor.coachbase.model;

import com.coachbase.coach.serializable.PlayerInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Everything on the board for one step of a play.
 */
public class AnimationStep implements Serializable {
	private static final long serialVersionUID = 1L;

	private PlayerInfo playerInfo;
	private ArrayList<TrailLine> lines;
	private ArrayList<TrailPoint> multiballs;
	private ArrayList<TrailPoint> referees;
	private ArrayList<TrailPoint> cones;
	// One list per player entry.
	private ArrayList<ArrayList<TrailLine>> trailingLines;

	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	public void setPlayerInfo(PlayerInfo playerInfo) {
		this.playerInfo = playerInfo;
	}

	public ArrayList<TrailLine> getLines() {
		return lines;
	}

	public void setLines(ArrayList<TrailLine> lines) {
		this.lines = lines;
	}

	public ArrayList<TrailPoint> getMultiballs() {
		return multiballs;
	}

	public void setMultiballs(ArrayList<TrailPoint> multiballs) {
		this.multiballs = multiballs;
	}

	public ArrayList<TrailPoint> getReferees() {
		return referees;
	}

	public void setReferees(ArrayList<TrailPoint> referees) {
		this.referees = referees;
	}

	public ArrayList<TrailPoint> getCones() {
		return cones;
	}

	public void setCones(ArrayList<TrailPoint> cones) {
		this.cones = cones;
	}

	public ArrayList<ArrayList<TrailLine>> getTrailingLines() {
		return trailingLines;
	}

	public void setTrailingLines(ArrayList<ArrayList<TrailLine>> trailingLines) {
		this.trailingLines = trailingLines;
	}
}
