/*
 * Applies a rename when the confirm button of the rename dialog is pressed. The trimmed text is
 * checked in order: an empty name is ignored, a name that nameExists reports for this play id gets
 * a toast, and a name that isInvalidName rejects gets an alert. Only a name that passes all three
 * is used to rename the play, and then the list is rebuilt.
 */
package soccer.com.selvitor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.selvitor.coachbase.util.JsonFileStore;

final class RenameConfirmListener implements DialogInterface.OnClickListener {
    final RenamePlayListener2 renameListener;
    private final EditText input;

    RenameConfirmListener(RenamePlayListener2 renameListener, EditText input) {
        this.renameListener = renameListener;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String newname = input.getText().toString().trim();
        // An empty or all-space entry closes the dialog with no message.
        if (newname.equals("")) {
            return;
        }

		if (new JsonFileStore(renameListener.row.owner.plays).nameExists(renameListener.row.playId, newname)) {
			Toast.makeText(renameListener.row.owner.plays, renameListener.row.owner.plays.resources.getString(R.string.name_already_exist),
					Toast.LENGTH_LONG).show();
		} else if (new JsonFileStore(renameListener.row.owner.plays).isInvalidName(newname)) {
            new AlertDialog.Builder(
                    renameListener.row.owner.plays, AlertDialog.THEME_HOLO_DARK)
                    .setTitle("Invalid play name")
                    .setMessage(
                            "A play name must contains only a-zA-Z0-9_. characters")
                            .setPositiveButton("OK", null).setCancelable(false).show();
        } else {
            new JsonFileStore(renameListener.row.owner.plays).renamePlay(renameListener.row.playId, newname);
            // The list is rebuilt after the rename, so the row shows the new name and the row ids
            // are reindexed.
            renameListener.row.owner.plays.refreshPlays();
        }
    }
}
