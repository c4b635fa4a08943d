/*
 * Ends the sign-up screen with RESULT_OK and an empty intent when its button is clicked.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class SignUpDoneListener implements View.OnClickListener {

	final SignUpActivity activity;

	SignUpDoneListener(SignUpActivity signUpActivity) {
		this.activity = signUpActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
