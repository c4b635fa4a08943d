/*
 * Keeps three lists of TrailPoints, one per icon kind, and draws them in a fixed order:
 * multiballs, then referees, then cones on top. Icons arrive either one at a time from parallel
 * arrays through addIcons or as whole lists through setIcons, which keeps the caller's lists
 * rather than copying them. clear and addIcons don't call invalidate, so their changes show at the
 * next redraw.
 */
package soccer.com.selvitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.selvitor.coachbase.model.TrailPoint;
import com.selvitor.coachbase.util.AppGlobals;

import java.util.ArrayList;

/**
 * Draws the extra icons: multiballs, referees and cones.
 */
public class ExtraIconsView extends View {
	private ArrayList<TrailPoint> multiballs = new ArrayList<TrailPoint>();
	private ArrayList<TrailPoint> referees = new ArrayList<TrailPoint>();
	private ArrayList<TrailPoint> cones = new ArrayList<TrailPoint>();
	private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path triangle = new Path();

	public ExtraIconsView(Context context) {
		super(context);
		fill.setStyle(Paint.Style.FILL);
		outline.setStyle(Paint.Style.STROKE);
		outline.setColor(Color.BLACK);
	}

	/** Starts fresh lists, so lists handed over by setIcons are left untouched. */
	public void clear() {
		multiballs = new ArrayList<TrailPoint>();
		referees = new ArrayList<TrailPoint>();
		cones = new ArrayList<TrailPoint>();
	}

	/** Adds one icon per index: type 4 multiballs, 2 referees, 3 cones. */
	public void addIcons(int[] x, int[] y, int type) {
		ArrayList<TrailPoint> target;
		if (type == 4) target = multiballs;
		else if (type == 2) target = referees;
		else if (type == 3) target = cones;
		else return;
		// Null arrays add nothing, and entries past the shorter array are dropped, so an x of 3
		// and a y of 2 give two icons.
		if (x == null || y == null) return;
		int n = Math.min(x.length, y.length);
		for (int i = 0; i < n; i++) {
			target.add(new TrailPoint(x[i], y[i]));
		}
	}

	public ArrayList<TrailPoint> getMultiballs() {
		return multiballs;
	}

	public ArrayList<TrailPoint> getReferees() {
		return referees;
	}

	public ArrayList<TrailPoint> getCones() {
		return cones;
	}

	public void setIcons(ArrayList<TrailPoint> multiballs, ArrayList<TrailPoint> referees, ArrayList<TrailPoint> cones) {
		this.multiballs = (multiballs != null) ? multiballs : new ArrayList<TrailPoint>();
		this.referees = (referees != null) ? referees : new ArrayList<TrailPoint>();
		this.cones = (cones != null) ? cones : new ArrayList<TrailPoint>();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The product is divided as an int before becoming a float: with playerIconSize 30, size
		// is 20 and half is 10.
		float size = AppGlobals.playerIconSize * 2 / 3;
		float half = size / 2f;
		// The outline is one pixel per density unit wide.
		outline.setStrokeWidth(AppGlobals.density);

		// multiballs: white circles with a black outline
		fill.setColor(Color.WHITE);
		for (int i = 0; i < multiballs.size(); i++) {
			TrailPoint p = multiballs.get(i);
			// A position is the icon's top-left corner, so the circle is centred half a size in
			// from it and drawn twice, filled then outlined.
			canvas.drawCircle(p.getX() + half, p.getY() + half, half, fill);
			canvas.drawCircle(p.getX() + half, p.getY() + half, half, outline);
		}

		// referees: yellow squares
		fill.setColor(Color.YELLOW);
		for (int i = 0; i < referees.size(); i++) {
			TrailPoint p = referees.get(i);
			canvas.drawRect(p.getX(), p.getY(), p.getX() + size, p.getY() + size, fill);
		}

		// cones: orange triangles
		fill.setColor(Color.rgb(255, 165, 0));
		for (int i = 0; i < cones.size(); i++) {
			TrailPoint p = cones.get(i);
			triangle.reset();
			// Apex at the top middle, base along the bottom edge of the icon's square.
			triangle.moveTo(p.getX() + half, p.getY());
			triangle.lineTo(p.getX() + size, p.getY() + size);
			triangle.lineTo(p.getX(), p.getY() + size);
			triangle.close();
			canvas.drawPath(triangle, fill);
		}
	}
}
