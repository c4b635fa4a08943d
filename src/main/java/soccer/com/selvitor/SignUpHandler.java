/*
 * Handles sign-up outcomes on the handler's thread. Every message first dismisses the activity's
 * progress dialog. what 1 shows the REASON string from the message data as a toast. what 2 opens a
 * non-cancelable role chooser over activity.roles, handled by RoleChoiceListener. Any other code
 * only closes the dialog.
 */
package soccer.com.selvitor;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class SignUpHandler extends Handler {
	final SignUpActivity activity;
	@SuppressWarnings("deprecation")
	SignUpHandler(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.progressDialog.dismiss();
		switch (msg.what) {
		case 1:
			Toast.makeText(activity, msg.getData().getString("REASON"),
					Toast.LENGTH_LONG).show();
			break;

		case 2:
			new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK)
			.setTitle(activity.resources.getString(R.string.choose_role))
			.setCancelable(false)
			.setItems(activity.roles, new RoleChoiceListener(this))
			.show();


			break;

		default:
			break;
		}
	}
}
