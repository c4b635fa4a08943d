/*
 * Starts a team sync from the saved plays screen through the SyncCallback hook. It checks, in
 * order, the network, a signed-in user and whether a sync is already running, and answers each
 * failure with a dialog or toast. If a team id is stored, it queries that Team, and
 * TeamQueryCallback starts PlaySyncTask. If none is stored, a blocking progress dialog covers a
 * TeamFetchThread that reports through the screen's teamHandler.
 */
package soccer.com.selvitor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import com.selvitor.coachbase.util.AppGlobals;
import com.selvitor.coachbase.util.NetworkCheck;
import com.parse.ParseQuery;
import com.parse.ParseUser;

final class PlaySyncStarter implements SyncCallback {
    final SavedPlays plays;

    PlaySyncStarter(SavedPlays plays) {
        this.plays = plays;
    }

	@Override
	public final void onSync() {
		NetworkCheck ncheck = new NetworkCheck(plays);
		if (!ncheck.isConnected()) {
			plays.playList.stopLoading();
			new AlertDialog.Builder(plays, AlertDialog.THEME_HOLO_DARK)
					.setCancelable(false)
					.setMessage(plays.resources.getString(R.string.network_available))
					.setPositiveButton(plays.resources.getString(R.string.ok), null)
					.show();
		} else if (ParseUser.getCurrentUser() == null) {
			// Loading is not stopped here; either prompt button stops it, through
			// LoginPromptListener or LoginCancelListener.
			new AlertDialog.Builder(plays, AlertDialog.THEME_HOLO_DARK)
					.setTitle("Tips").setCancelable(false)
					.setMessage(plays.resources.getString(R.string.login_account))
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton(plays.resources.getString(R.string.login), new LoginPromptListener(this))
					.setNegativeButton(plays.resources.getString(R.string.cancel), new LoginCancelListener(this))
					.show();
		} else if (AppGlobals.syncInProgress) {
			// PlaySyncTask holds syncInProgress true during its background work, so a second
			// request during a sync is refused with a toast.
			plays.playList.stopLoading();
			Toast toast = Toast.makeText(plays, plays.resources.getString(R.string.action_prohibited),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			// The team id comes from the private Config preferences under key team; null means
			// none is stored.
			SharedPreferences settings = plays.getSharedPreferences("Config",
					Context.MODE_PRIVATE);
			String objectId = settings.getString("team", null);

			if (objectId == null) {
				// The list's loading state ends, and a non-cancelable dialog covers the fetch
				// instead.
				plays.playList.stopLoading();
				plays.loadingDialog = new ProgressDialog(plays, AlertDialog.THEME_HOLO_DARK);
				plays.loadingDialog.setCancelable(false);
				plays.loadingDialog.setMessage(plays.resources.getString(R.string.loading));
				plays.loadingDialog.show();
				new TeamFetchThread(this).start();
			} else {
				// The query must match both the current sport and the stored id, so a team stored
				// for another sport returns nothing and TeamQueryCallback only stops loading.
				ParseQuery query = ParseQuery.getQuery("Team");
				query.whereEqualTo("sportNumber", AppGlobals.sport);
				query.whereEqualTo("objectId", settings.getString("team", null));
				query.findInBackground(new TeamQueryCallback(this, query));
			}
		}
	}
}
