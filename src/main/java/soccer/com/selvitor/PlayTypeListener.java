/*
 * Each tap on an item writes playTypeIndex at once, before OK is pressed, so Cancel closes the
 * dialog but keeps the last tapped index. The list opens with the current index checked.
 */
package soccer.com.selvitor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * The play type button opens the choice; a chosen item sets playTypeIndex, and OK applies it
 * through ResultClickListener.
 */
final class PlayTypeListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final ChangeCourtActivity activity;

	PlayTypeListener(ChangeCourtActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK)
				.setTitle(activity.getResources().getString(R.string.play_type))
				.setSingleChoiceItems(R.array.play_types, activity.playTypeIndex, this)
				.setPositiveButton(activity.getResources().getString(R.string.ok), new ResultClickListener(this))
				.setNegativeButton(activity.getResources().getString(R.string.cancel), null).show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.playTypeIndex = which;
	}
}
