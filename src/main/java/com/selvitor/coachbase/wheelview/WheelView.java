/*
 * Adds nothing to View, so it draws and handles touches exactly as a plain View.
 */
package com.selvitor.coachbase.wheelview;

import android.content.Context;
import android.view.View;

/**
 * A scrolling wheel picker; the side panel only keeps a field of this type.
 */
public class WheelView extends View {
	public WheelView(Context context) {
		super(context);
	}
}
