/*
 * Handles Cancel on PlaySyncStarter's login prompt by ending the play list's loading state, so no
 * sync runs.
 */
package soccer.com.selvitor;

import android.content.DialogInterface;

final class LoginCancelListener implements DialogInterface.OnClickListener {
	final PlaySyncStarter starter;

	LoginCancelListener(PlaySyncStarter starter) {
		this.starter = starter;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        starter.plays.playList.stopLoading();
    }
}
