/*
 * Opens the rename dialog from a row's popup. The popup is dismissed first. A non-cancelable
 * dialog then shows an edit field filled with the row's shown name. Done hands the field to
 * RenameConfirmListener, which checks and applies the name, and Cancel only closes the dialog.
 */
package soccer.com.selvitor;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

final class RenamePlayListener2 implements View.OnClickListener {

	private final PopupWindow popup;
	final PlayRowClickListener row;

	RenamePlayListener2(PlayRowClickListener row, PopupWindow popup) {
		this.row = row;
		this.popup = popup;
	}

	@Override
	public final void onClick(View renameButton) {
		popup.dismiss();
		AlertDialog.Builder inputBox = new AlertDialog.Builder(row.owner.plays,
				AlertDialog.THEME_HOLO_DARK);

		EditText input = new EditText(row.owner.plays);
		input.setText(row.nameView.getText().toString());
		inputBox.setTitle(row.owner.plays.resources.getString(R.string.rename));
		inputBox.setView(input);
		inputBox.setCancelable(false);
		inputBox.setPositiveButton(row.owner.plays.resources.getString(R.string.done), 
				new RenameConfirmListener(this, input));

		inputBox.setNegativeButton(row.owner.plays.resources.getString(R.string.cancel), null);
		inputBox.show();
	}

}
