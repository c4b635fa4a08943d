/*
 * Saves the current play under the name typed into the save popup. Each click first raises the
 * "times" counter in the "Config" preferences, capped at 11, then checks the name and saves
 * through the play manager. After a save the play list is refreshed. While online with no
 * logged-in user during the early uses, a login prompt is shown.
 */
package soccer.com.selvitor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.selvitor.coachbase.util.JsonFileStore;
import com.selvitor.coachbase.util.NetworkCheck;
import com.parse.ParseUser;

import org.json.JSONException;

final class SavePlayPopupClickListener implements View.OnClickListener {
	private final EditText nameInput;
	private final PopupWindow popup;
	int times = 0;
	SharedPreferences prefs;
	final SportPanel panel;

	SavePlayPopupClickListener(SportPanel sportPanel, EditText editText, PopupWindow popupWindow) {
		panel = sportPanel;
		nameInput = editText;
		popup = popupWindow;
	}

	public final void onClick(View v) {
		prefs = panel.context.getSharedPreferences("Config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();

		times = prefs.getInt("times", 0);
		// Example: a stored 10 becomes 11, and a stored 11 stays 11, the value
		// SavePlayClickListener also writes after its rate dialog.
		if (times < 11) {
			editor.putInt("times", times + 1);
			editor.commit();
		}
        
		// The counter has already been raised even if this name turns out empty or rejected.
		String name = nameInput.getText().toString().trim();
		JsonFileStore jfs;
		if (name.length() != 0) {
			jfs = new JsonFileStore(panel.context);
			if (JsonFileStore.nameExists(-1, name)) {
				Toast.makeText(panel.context, panel.resources.getString(R.string.name_already_exist), Toast.LENGTH_LONG).show();
			} else {
				if (JsonFileStore.isInvalidName(name)) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(panel.context, AlertDialog.THEME_HOLO_DARK);
					alertDialog.setTitle("Invalid play name").setMessage("A play name must contains only a-zA-Z0-9_. characters")
					.setPositiveButton("OK", null).show();
					// The popup stays open so the name can be corrected.
					return;
				}
				else {
					try {
						MainActivity.getPlayManager().saveSteps(name, MainActivity.getCurrentPlay());
					} catch (JSONException e) {
						e.printStackTrace();
						// Nothing was saved: the popup stays open.
						return;
					}
					
					panel.refreshPlayList();
					NetworkCheck nc = new NetworkCheck(panel.context);
					
					// Offline, the popup closes and no login prompt is shown.
					if (!nc.isConnected()) {
						popup.dismiss();
						return;
					}
					// times holds the value read before the increment, so the prompt can appear
					// only for reads of 0 to 5, the first six clicks.
					if (ParseUser.getCurrentUser() == null && times <= 5) {
						panel.showLoginAccountDialog();
					}
				}
			}
		}
		// Reached for an empty name, a duplicate name, or after the login check; the invalid-name
		// and failed-save branches return earlier and leave the popup open.
		popup.dismiss();
	}
}
