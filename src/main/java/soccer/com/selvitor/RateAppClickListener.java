package soccer.com.selvitor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * Opens the app's store page.
 */
final class RateAppClickListener implements View.OnClickListener {
	final SportPanel panel;

	RateAppClickListener(SportPanel sportPanel) {
		panel = sportPanel;
	}

	public final void onClick(View v) {
		Uri uri = Uri.parse("market://details?id=" + panel.context.getPackageName());
		Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			panel.context.startActivity(goMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(panel.context, panel.resources.getString(R.string.unable_find_app), Toast.LENGTH_LONG).show();
		}
	}
}
