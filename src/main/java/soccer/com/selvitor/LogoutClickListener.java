/*
 * Logs the current Parse user out when the logout confirmation is accepted; nothing on the panel
 * is refreshed here.
 */
package soccer.com.selvitor;

import android.content.DialogInterface;

import com.parse.ParseUser;

final class LogoutClickListener implements DialogInterface.OnClickListener {
	final SportPanel panel;

	LogoutClickListener(SportPanel sportPanel) {
		panel = sportPanel;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ParseUser.logOut();
	}
}
