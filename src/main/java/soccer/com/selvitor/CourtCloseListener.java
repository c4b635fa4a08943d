/*
 * Closes the court-change screen when its view is clicked, giving the caller result code 1 with an
 * empty intent.
 */
package soccer.com.selvitor;

import android.content.Intent;
import android.view.View;

final class CourtCloseListener implements View.OnClickListener {
	final ChangeCourtActivity activity;

	CourtCloseListener(ChangeCourtActivity changeCourtActivity) {
		this.activity = changeCourtActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		activity.setResult(1, intent);
		activity.finish();
	}
}
