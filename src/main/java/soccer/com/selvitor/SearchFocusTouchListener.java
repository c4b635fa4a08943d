/*
 * Makes the search field focusable in touch mode on each touch, and returns false so normal touch
 * handling still runs.
 */
package soccer.com.selvitor;

import android.view.MotionEvent;
import android.view.View;

final class SearchFocusTouchListener implements View.OnTouchListener {
    final SavedPlays plays;

	SearchFocusTouchListener(SavedPlays plays) {
        this.plays = plays;
    }

    @Override
	public final boolean onTouch(View v, MotionEvent event) {
		plays.searchField.setFocusableInTouchMode(true);
		return false;
	}
}
