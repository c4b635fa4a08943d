/*
 * Fills the view with green and draws chalk lines inset by a margin of 10 density units; "Out of
 * Bound" gets a darker green and one goal box at the left, any other play type a halfway line and
 * a centre circle.
 */
package soccer.com.selvitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.selvitor.coachbase.util.AppGlobals;

/**
 * Draws the pitch for the current play type (AppGlobals.playType).
 */
public class FieldView extends View {
	private final Paint fill = new Paint();
	private final Paint chalk = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FieldView(Context context) {
		super(context);
		fill.setStyle(Paint.Style.FILL);
		chalk.setStyle(Paint.Style.STROKE);
		chalk.setColor(Color.WHITE);
	}

	/** Redraws the pitch; the drawing reads AppGlobals.playType. */
	public void reloadField() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		float margin = 10 * AppGlobals.density;
		chalk.setStrokeWidth(3 * AppGlobals.density);
		boolean outOfBound = "Out of Bound".equals(AppGlobals.playType);

		fill.setColor(outOfBound ? Color.rgb(0, 100, 0) : Color.rgb(34, 139, 34));
		canvas.drawRect(0, 0, w, h, fill);
		// outline
		canvas.drawRect(margin, margin, w - margin, h - margin, chalk);

		if (outOfBound) {
			// one goal box on the left
			float boxW = w / 6f;
			float boxH = h / 2f;
			// On a 1200 by 800 view the box is 200 wide and 400 tall, running from y 200 to 600.
			canvas.drawRect(margin, (h - boxH) / 2f, margin + boxW, (h + boxH) / 2f, chalk);
		} else {
			// halfway line and centre circle
			canvas.drawLine(w / 2f, margin, w / 2f, h - margin, chalk);
			// The radius is a sixth of the shorter side, about 133 on an 800-high view.
			canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 6f, chalk);
		}
	}
}
