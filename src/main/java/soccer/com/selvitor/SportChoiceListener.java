/*
 * The dialog's which is 0-based, so which + 1 is compared with AppGlobals.sport, and picking the
 * current sport only closes the dialog. The new number is committed to "sportname" before
 * switchSport runs, so the next MainActivity onCreate reads it.
 */
package soccer.com.selvitor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.selvitor.coachbase.util.AppGlobals;

/**
 * The sport row opens the sports with the current one checked; choosing another stores its
 * 1-based number as "sportname" and switches the main screen to it.
 */
final class SportChoiceListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final SportPanel panel;

	SportChoiceListener(SportPanel sportPanel) {
		panel = sportPanel;
	}

	@Override
	public final void onClick(View v) {
		new AlertDialog.Builder(panel.context, AlertDialog.THEME_HOLO_DARK)
				.setSingleChoiceItems(AppGlobals.sportTitles, AppGlobals.sport - 1, this)
				.setNegativeButton(panel.resources.getString(R.string.cancel), null).show();
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which + 1 != AppGlobals.sport) {
			panel.context.getSharedPreferences("Config", Context.MODE_PRIVATE).edit().putInt("sportname", which + 1).commit();
			panel.switchSport();
		}
	}
}
