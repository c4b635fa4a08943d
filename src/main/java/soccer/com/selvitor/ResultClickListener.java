/*
 * Confirms the play-type choice. Index 1 sets the global play type to "Out of Bound" and any other
 * index sets "Default". The field is then reloaded and the choosing activity finishes with
 * RESULT_OK.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.selvitor.coachbase.util.AppGlobals;

final class ResultClickListener implements DialogInterface.OnClickListener {
	final PlayTypeListener listener;

	ResultClickListener(PlayTypeListener result) {
		listener = result;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (listener.activity.playTypeIndex == 1) {
			AppGlobals.playType = "Out of Bound";
		} else {
			AppGlobals.playType = "Default";
		}

		MainActivity.reloadField();

		Intent returnIntent = new Intent(listener.activity, MainActivity.class);
		listener.activity.setResult(Activity.RESULT_OK, returnIntent);
		listener.activity.finish();
	}
}
