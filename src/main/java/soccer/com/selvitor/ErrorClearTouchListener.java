/*
 * Clears any error shown on the sign-up name field on touch, and returns false so the touch is not
 * consumed.
 */
package soccer.com.selvitor;

import android.view.MotionEvent;
import android.view.View;

final class ErrorClearTouchListener implements View.OnTouchListener {
	final SignUpActivity activity;

	ErrorClearTouchListener(SignUpActivity signUpActivity) {
		this.activity = signUpActivity;
	}

	@Override
	public final boolean onTouch(View arg0, MotionEvent arg1) {
		if (activity.nameField.getError() != null) {
			activity.nameField.setError(null);
		}

		return false;
	}
}
