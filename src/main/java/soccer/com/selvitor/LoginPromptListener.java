/*
 * Handles the login button on PlaySyncStarter's sign-in prompt. It ends the play list's loading
 * state, because no sync starts now, and opens LoginActivity from the SavedPlays screen.
 */
package soccer.com.selvitor;

import android.content.DialogInterface;
import android.content.Intent;

final class LoginPromptListener implements DialogInterface.OnClickListener {
    final PlaySyncStarter starter;

    LoginPromptListener(PlaySyncStarter starter) {
        this.starter = starter;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        starter.plays.playList.stopLoading();
        Intent intent = new Intent();
        intent.setClass(starter.plays, LoginActivity.class);
        starter.plays.startActivity(intent);
    }
}
