/*
 * Stores a set of lines as parallel columns, where line i uses color[i], style[i] and the point
 * lists x.get(i) and y.get(i). LineView.toTrailLines turns it into TrailLines and falls back to
 * opaque black and style 0 when color or style is missing or too short.
 */
package com.coachbase.coach.serializable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A set of lines: one colour and style per line, and the point lists of each line.
 */
public class LineInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int[] color;
	private int[] style;
	private ArrayList<ArrayList<Integer>> x;
	private ArrayList<ArrayList<Integer>> y;

	public int[] getColor() {
		return color;
	}

	public void setColor(int[] color) {
		this.color = color;
	}

	public int[] getStyle() {
		return style;
	}

	public void setStyle(int[] style) {
		this.style = style;
	}

	public ArrayList<ArrayList<Integer>> getX() {
		return x;
	}

	public void setX(ArrayList<ArrayList<Integer>> x) {
		this.x = x;
	}

	public ArrayList<ArrayList<Integer>> getY() {
		return y;
	}

	public void setY(ArrayList<ArrayList<Integer>> y) {
		this.y = y;
	}
}
