/*
 * Stores the role picked in the sign-up role list on the current user and saves it in the
 * background; item 0 stores false, and any other item stores true.
 */
package soccer.com.selvitor;

import android.content.DialogInterface;
import android.content.Intent;

import com.parse.ParseUser;

final class RoleChoiceListener implements DialogInterface.OnClickListener {
	final SignUpHandler handler;

	RoleChoiceListener(SignUpHandler signUpHandler) {
		handler = signUpHandler;
	}

	@Override
	public final void onClick(DialogInterface arg0, int i) {
		boolean roleIsCoach;

		if (i == 0) {
			roleIsCoach = false;
		} else {
			roleIsCoach = true;
		}

		// The current user must exist here, because the role is written on it.
		ParseUser.getCurrentUser().put("role", roleIsCoach);
		ParseUser.getCurrentUser().saveInBackground();
		
		// Item 1 opens the activity's follow-up role dialog; other items end sign-up with result
		// code 1.
		if (i == 1) {
			handler.activity.prepareRoleDialog();
			handler.activity.roleDialog.show();
		} else {
			Intent intent;
			intent = new Intent();
			handler.activity.setResult(1, intent);
			handler.activity.finish();
		}
	}
}
