/*
 * Gives each row's image view a click listener that opens the play popup and leaves the rest of
 * the binding to SimpleAdapter.
 */
package soccer.com.selvitor;

import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

final class PlayViewBinder implements SimpleAdapter.ViewBinder {
	int[] location;
	int tempHeight;
	int tempWidth;
	int tempX;
	int tempY;
	final SportPanel owner;

	PlayViewBinder(SportPanel sportPanel) {
		owner = sportPanel;
		location = new int[2];
	}

	public final boolean setViewValue(View v, Object data, String textRepresentation) {
		if ((v instanceof ImageView)) {
			v.setOnClickListener(new PlayPopupListener(this, v));
			// Returning false lets SimpleAdapter still apply its default binding, such as setting
			// the image resource.
			return false;
		}

		return false;
	}
}
