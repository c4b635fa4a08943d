/*
 * Holds an extra icon's top-left corner, from which ExtraIconsView draws it one icon size to the
 * right and down. attachLines stores the given list itself, replacing any earlier one.
 */
package com.selvitor.coachbase.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Position of an extra icon (multiball, referee or cone), with the lines that move with it.
 */
public class TrailPoint implements Serializable {
	private static final long serialVersionUID = 1L;

	private float x;
	private float y;
	private ArrayList<TrailLine> attachedLines;

	public TrailPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** Keeps the lines that move with this icon. */
	public void attachLines(ArrayList<TrailLine> lines) {
		attachedLines = lines;
	}
}
