/*
 * Draws the ball drawable as a square whose top-left corner is the set position; nothing draws
 * until both a drawable and a position are set.
 */
package soccer.com.selvitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.selvitor.coachbase.util.AppGlobals;

/**
 * Draws the ball drawable at its position.
 */
public class BallView extends View {
	private Drawable ballDrawable;
	/**
	 * -500 marks no position yet; onDraw tests only x for it.
	 */
	private int x = -500;
	private int y = -500;

	public BallView(Context context) {
		super(context);
	}

	public void setBallDrawable(Drawable d) {
		ballDrawable = d;
		invalidate();
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (ballDrawable == null || x == -500) return;
		// Two thirds of the icon size in integer maths: 30 * 2 / 3 = 20 pixels.
		int size = AppGlobals.playerIconSize * 2 / 3;
		ballDrawable.setBounds(x, y, x + size, y + size);
		ballDrawable.draw(canvas);
	}
}
