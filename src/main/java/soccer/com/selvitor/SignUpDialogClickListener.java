/*
 * Starts LoginActivity from the login-account prompt with plain startActivity, so unlike the login
 * dialog's button no result comes back.
 */
package soccer.com.selvitor;

import android.content.DialogInterface;
import android.content.Intent;

final class SignUpDialogClickListener implements DialogInterface.OnClickListener {
	final SportPanel panel;

	SignUpDialogClickListener(SportPanel sportPanel) {
		panel = sportPanel;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setClass(panel.context, LoginActivity.class);
		panel.context.startActivity(intent);
	}
}
