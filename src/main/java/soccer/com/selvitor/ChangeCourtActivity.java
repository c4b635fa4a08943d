/*
 * Shows the change_court layout and hands itself to the two click listeners, which work with
 * playTypeIndex.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.os.Bundle;

import com.selvitor.coachbase.util.AppGlobals;

/**
 * Chooses the play type that the field shows.
 */
public class ChangeCourtActivity extends Activity {
	// 0 is "Default", 1 is "Out of Bound".
	int playTypeIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_court);
		// Any play type other than "Out of Bound" starts at index 0.
		playTypeIndex = "Out of Bound".equals(AppGlobals.playType) ? 1 : 0;
		findViewById(R.id.play_type_btn).setOnClickListener(new PlayTypeListener(this));
		findViewById(R.id.close_btn).setOnClickListener(new CourtCloseListener(this));
	}
}
