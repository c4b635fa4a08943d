/*
 * Holds the board's lines as TrailLines and draws each as a path from its first point through the
 * rest. toTrailLines turns LineInfo columns into TrailLines for both addLines and
 * buildTrailingLines. setLines keeps the list it is given, so addLines then appends into that same
 * list, while clearLines swaps in a fresh one.
 */
package soccer.com.selvitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.coachbase.coach.serializable.LineInfo;
import com.coachbase.coach.serializable.PointInfo;
import com.selvitor.coachbase.model.TrailLine;
import com.selvitor.coachbase.util.AppGlobals;

import java.util.ArrayList;

/**
 * Draws the lines of the board as polylines; odd styles are dashed.
 */
public class LineView extends View {
	private ArrayList<TrailLine> lines = new ArrayList<TrailLine>();
	private int stepsLoaded;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public LineView(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
	}

	/** Starts a fresh list, so a list handed over by setLines is left untouched. */
	public void clearLines() {
		lines = new ArrayList<TrailLine>();
	}

	/** Appends one TrailLine per line in info. */
	public void addLines(LineInfo info) {
		lines.addAll(toTrailLines(info));
	}

	public ArrayList<TrailLine> getLines() {
		return lines;
	}

	public void setLines(ArrayList<TrailLine> lines) {
		this.lines = (lines != null) ? lines : new ArrayList<TrailLine>();
		invalidate();
	}

	public void setStepsLoaded(int n) {
		stepsLoaded = n;
	}

	/**
	 * One fresh list of TrailLines per entry of perPlayer (empty for a null entry). The view's own
	 * lines are not changed.
	 */
	public ArrayList<ArrayList<TrailLine>> buildTrailingLines(ArrayList<LineInfo> perPlayer, boolean replace) {
		ArrayList<ArrayList<TrailLine>> result = new ArrayList<ArrayList<TrailLine>>();
		// A null argument gives an empty result; a null entry gives an empty list in its slot, so
		// indices keep matching player entries.
		if (perPlayer == null) return result;
		for (int i = 0; i < perPlayer.size(); i++) {
			result.add(toTrailLines(perPlayer.get(i)));
		}
		return result;
	}

	private static ArrayList<TrailLine> toTrailLines(LineInfo info) {
		ArrayList<TrailLine> result = new ArrayList<TrailLine>();
		if (info == null || info.getX() == null || info.getY() == null) return result;
		int[] color = info.getColor();
		int[] style = info.getStyle();
		int count = info.getX().size();
		for (int i = 0; i < count; i++) {
			ArrayList<Integer> lx = info.getX().get(i);
			// Assumes y holds at least as many lines as x, since the loop counts only x's lines.
			ArrayList<Integer> ly = info.getY().get(i);
			ArrayList<PointInfo> points = new ArrayList<PointInfo>();
			// Points are paired up to the shorter of a line's two lists.
			int n = Math.min(lx.size(), ly.size());
			for (int j = 0; j < n; j++) {
				points.add(new PointInfo(lx.get(j), ly.get(j)));
			}
			// A missing colour or style falls back to opaque black and style 0, which draws solid.
			int c = (color != null && i < color.length) ? color[i] : 0xFF000000;
			int s = (style != null && i < style.length) ? style[i] : 0;
			result.add(new TrailLine(c, s, points));
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = AppGlobals.density;
		paint.setStrokeWidth(3 * density);
		// 10 density units drawn, then 6 skipped; made once per draw and shared by all dashed
		// lines.
		DashPathEffect dash = new DashPathEffect(new float[] { 10 * density, 6 * density }, 0);
		for (int i = 0; i < lines.size(); i++) {
			TrailLine line = lines.get(i);
			ArrayList<PointInfo> points = line.getPoints();
			// A line needs two points to make a segment; shorter ones are skipped.
			if (points == null || points.size() < 2) continue;
			path.reset();
			path.moveTo(points.get(0).getX(), points.get(0).getY());
			for (int j = 1; j < points.size(); j++) {
				path.lineTo(points.get(j).getX(), points.get(j).getY());
			}
			// Forces full alpha, so 0x00FF0000 draws as opaque red.
			paint.setColor(line.getColor() | 0xFF000000);
			// Odd styles dash, so 1 and 3 are dashed and 0 and 2 solid; -1 % 2 is -1 in Java, so
			// -1 is dashed too.
			paint.setPathEffect(line.getStyle() % 2 != 0 ? dash : null);
			canvas.drawPath(path, paint);
		}
	}
}
