/*
 * Holds one point in float pixels that can't change after construction; toPointString casts each
 * coordinate to int, which drops the fraction toward zero, so (12.9, -3.7) prints as "{12,-3}".
 */
package com.coachbase.coach.serializable;

import java.io.Serializable;

/**
 * One point of a line, in screen pixels.
 */
public class PointInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private float x;
	private float y;

	public PointInfo(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	/** The point as "{x,y}", truncated to ints. */
	public String toPointString() {
		return "{" + (int) x + "," + (int) y + "}";
	}
}
