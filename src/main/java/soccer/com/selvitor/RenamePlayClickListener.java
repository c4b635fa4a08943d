/*
 * Applies the name typed in the rename dialog to the play at playIndex. An empty trimmed name is
 * ignored, and a name already in use shows a toast. A name that fails isInvalidName shows an
 * alert. Otherwise the play is renamed and the panel list is rebuilt so the new name appears.
 */
package soccer.com.selvitor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.selvitor.coachbase.util.JsonFileStore;

final class RenamePlayClickListener implements DialogInterface.OnClickListener {
	private final EditText nameInput;
	private final int playIndex;
	final SportPanel panel;

	RenamePlayClickListener(SportPanel sportPanel, EditText input, int playIndex) {
		panel = sportPanel;
		nameInput = input;
		this.playIndex = playIndex;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String name = nameInput.getText().toString().trim();

		if (!name.equals("")) {
			JsonFileStore jfs = new JsonFileStore(panel.context);

			// The play's own index is passed with the name, whereas SavePlayPopupClickListener
			// passes -1 when saving a new play.
			if (JsonFileStore.nameExists(playIndex, name)) {
				Toast.makeText(panel.context, panel.resources.getString(R.string.name_already_exist), Toast.LENGTH_LONG).show();
			} else {
				if (JsonFileStore.isInvalidName(name)) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(panel.context, AlertDialog.THEME_HOLO_DARK);
					alertDialog.setTitle("Invalid play name").setMessage("A play name must contains only a-zA-Z0-9_. characters.")
					.setPositiveButton("OK", null).setCancelable(false).show();
				} else {
					jfs.renamePlay(playIndex, name);
					// Rebuilding the list also refreshes AppGlobals.playNames, which row clicks
					// read.
					panel.refreshPlayList();
				}
			}
		}
	}
}
