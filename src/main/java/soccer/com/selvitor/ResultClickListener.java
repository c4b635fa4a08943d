package soccer.com.selvitor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.selvitor.coachbase.util.AppGlobals;

final class ResultClickListener implements DialogInterface.OnClickListener {
	final PlayTypeListener activity;

	ResultClickListener(PlayTypeListener result) {
		activity = result;
	}

	/**
	 * Sets the play type from the chosen index: 1 is "Out of Bound" and any other index is
	 * "Default".
	 */
	public final void onClick(DialogInterface dialog, int which) {
		if (activity.activity.playTypeIndex == 1) {
			AppGlobals.playType = "Out of Bound";
		} else {
			AppGlobals.playType = "Default";
		}

		// The field is reloaded before finishing, so it matches the new play type.
		MainActivity.reloadField();

		Intent returnIntent = new Intent(activity.activity, MainActivity.class);
		activity.activity.setResult(Activity.RESULT_OK, returnIntent);
		activity.activity.finish();
	}
}
