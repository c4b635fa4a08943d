/*
 * Gives every ImageView in a row its own PlayRowClickListener, holding this binder and that view.
 * Returning false still lets SimpleAdapter bind the row's value to the view itself.
 */
package soccer.com.selvitor;

import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

/**
 * SavedPlays' row binder: the options icon of each row opens that row's popup.
 */
final class PlayListAdapter implements SimpleAdapter.ViewBinder {
	final SavedPlays plays;
	int[] location = new int[2];
	int popupWidth;
	int popupHeight;
	int screenX;
	int screenY;

	PlayListAdapter(SavedPlays plays) {
		this.plays = plays;
	}

	@Override
	public final boolean setViewValue(View view, Object data, String textRepresentation) {
		if (view instanceof ImageView) {
			view.setOnClickListener(new PlayRowClickListener(this, view));
		}
		return false;
	}
}
