/*
 * Holds one drawn line as a colour, a style and its points. LineView.onDraw forces the colour
 * opaque and dashes odd styles, so style 1 is dashed and 0 solid; the points list is kept as
 * given, not copied.
 */
package com.selvitor.coachbase.model;

import com.coachbase.coach.serializable.PointInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One drawn line: colour, style and its points in screen pixels.
 */
public class TrailLine implements Serializable {
	private static final long serialVersionUID = 1L;

	private int color;
	private int style;
	private ArrayList<PointInfo> points;

	public TrailLine(int color, int style, ArrayList<PointInfo> points) {
		this.color = color;
		this.style = style;
		this.points = points;
	}

	public int getColor() {
		return color;
	}

	public int getStyle() {
		return style;
	}

	public ArrayList<PointInfo> getPoints() {
		return points;
	}
}
