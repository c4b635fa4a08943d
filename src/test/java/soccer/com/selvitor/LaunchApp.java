/*
 * Builds MainActivity through its full start-up on an 800x480dp landscape screen and renders its
 * window. It then saves the result as a PNG. NATIVE graphics mode makes the drawing produce real
 * pixels instead of empty shadows.
 */
package soccer.com.selvitor;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the host would (Robolectric stands in for the device) and writes the main
 * screen's window to target/render/main.png: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class LaunchApp {
	@Test
	public void start() throws Exception {
		// setup() runs the activity through create, start and resume, so onCreate has already
		// built the board.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		// The decor view is measured and laid out at exactly the display size, because nothing
		// attaches it to a real window.
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target/render/main.png");
		out.getParentFile().mkdirs();
		try (OutputStream os = new FileOutputStream(out)) {
			// Fails only if encoding the PNG fails; the picture itself is not checked.
			assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
		}
	}
}
