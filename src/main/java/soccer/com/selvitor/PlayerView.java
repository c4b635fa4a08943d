/*
 * Draws each player slot as a filled circle, using the slot's x,y as the top-left corner of a
 * square one icon wide. The slot's number is drawn centred on top. Benched slots and the final
 * ball slot are skipped. A missing colour or number array falls back per slot, so short arrays
 * never throw.
 */
package soccer.com.selvitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.coachbase.coach.serializable.PlayerInfo;
import com.selvitor.coachbase.util.AppGlobals;

/**
 * Draws the players of a PlayerInfo as numbered circles. The last entry (the ball) is not drawn.
 */
public class PlayerView extends View {
	private PlayerInfo playerInfo;
	private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PlayerView(Context context) {
		super(context);
		circle.setStyle(Paint.Style.FILL);
		text.setTextAlign(Paint.Align.CENTER);
	}

	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	public void setPlayerInfo(PlayerInfo playerInfo) {
		this.playerInfo = playerInfo;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PlayerInfo info = playerInfo;
		// With no PlayerInfo or no positions, nothing is drawn.
		if (info == null || info.getX() == null || info.getY() == null) return;

		int[] x = info.getX();
		int[] y = info.getY();
		int[] teamColor = info.getTeamColor();
		int[] numberColor = info.getNumberColor();
		String[] numbers = info.getPlayernumber();
		float size = AppGlobals.playerIconSize;
		float radius = size / 2f;
		text.setTextSize(size / 2f);

		// Runs to x.length - 1 so the ball slot is never drawn; an empty array draws nothing.
		for (int i = 0; i < x.length - 1; i++) {
			// benched players
			if (x[i] == -500 && y[i] == -500) continue;

			// OR-ing in 0xFF000000 makes stored colours opaque even without an alpha byte; a slot
			// with no colour is drawn red.
			int team = (teamColor != null && i < teamColor.length) ? (teamColor[i] | 0xFF000000) : Color.RED;
			circle.setColor(team);
			float cx = x[i] + radius;
			float cy = y[i] + radius;
			canvas.drawCircle(cx, cy, radius, circle);

			String number = (numbers != null && i < numbers.length) ? numbers[i] : null;
			if (number == null) continue;
			int numColor = (numberColor != null && i < numberColor.length) ? numberColor[i] : -1;
			// -1, which resetPositions sets, or a number colour equal to the fill is replaced by a
			// contrasting colour so the number stays readable.
			if (numColor == -1 || (numColor | 0xFF000000) == team) {
				numColor = contrastColor(team);
			}
			text.setColor(numColor | 0xFF000000);
			// centre the text vertically
			float baseline = cy - (text.descent() + text.ascent()) / 2f;
			canvas.drawText(number, cx, baseline, text);
		}
	}

	/** Black on light colours, white on dark ones. */
	private static int contrastColor(int color) {
		// Weighted brightness on a 0-255 scale. Pure red gives 299 * 255 / 1000 = 76, under 128,
		// so its number is drawn white.
		int lum = (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
		return lum > 128 ? Color.BLACK : Color.WHITE;
	}
}
