/*
 * Holds one kind of extra icon as two parallel arrays, icon i sitting at (x[i], y[i]);
 * ExtraIconsView.addIcons stops at the shorter array.
 */
package com.coachbase.coach.serializable;

import java.io.Serializable;

/**
 * Positions of one kind of extra icon (multiballs, referees or cones).
 */
public class ExtraInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private int[] x;
	private int[] y;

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
}
