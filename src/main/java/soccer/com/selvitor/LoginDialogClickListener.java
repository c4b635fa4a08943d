/*
 * Opens LoginActivity from the login prompt's confirm button. Request code 2 lets the owning
 * activity recognise the result in onActivityResult, and the intent is kept in the panel's shared
 * intent field.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

final class LoginDialogClickListener implements DialogInterface.OnClickListener {
	final SportPanel panel;

	LoginDialogClickListener(SportPanel sportPanel) {
		panel = sportPanel;
	}

	public final void onClick(DialogInterface dialog, int which) {
		panel.intent = new Intent();
		panel.intent.setClass(panel.context, LoginActivity.class);

		((Activity)panel.context).startActivityForResult(panel.intent, 2);
	}
}
