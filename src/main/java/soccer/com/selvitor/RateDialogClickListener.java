/*
 * Opens the same store page as the rate button, but from the rate dialog's yes button and through
 * a chooser titled with the rate-app string.
 */
package soccer.com.selvitor;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class RateDialogClickListener implements DialogInterface.OnClickListener {
	final SportPanel panel;

	RateDialogClickListener(SportPanel sportPanel) {
		panel = sportPanel;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse("market://details?id=" + panel.context.getPackageName());
		Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			// The chooser lets the user pick which installed app opens the market URI.
			Intent chooserIntent = Intent.createChooser(goMarket, panel.resources.getString(R.string.like_and_rate_app));
			panel.context.startActivity(chooserIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(panel.context, panel.resources.getString(R.string.unable_find_app), Toast.LENGTH_LONG).show();
		}
	}
}
