/*
 * Starts a team sync on click only when the network is connected and a user is signed in.
 * Otherwise it shows the panel's network or login dialog instead. Before the background SyncThread
 * starts, a non-cancelable loading dialog is shown and kept in the panel's progressDialog field.
 */
package soccer.com.selvitor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;

import com.selvitor.coachbase.util.NetworkCheck;
import com.parse.ParseUser;

final class SyncClickListener implements View.OnClickListener {
    final SportPanel owner;

    SyncClickListener(SportPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (!new NetworkCheck(owner.context).isConnected()) {
            owner.showNetworkDialog();
        } else {
            if (ParseUser.getCurrentUser() == null) {
                owner.showLoginDialog();
            } else {
                owner.progressDialog = new ProgressDialog(owner.context, AlertDialog.THEME_HOLO_DARK);
                owner.progressDialog.setCancelable(false);
                owner.progressDialog.setMessage(owner.resources.getString(R.string.loading));
                owner.progressDialog.show();
                SyncThread syncThread = new SyncThread(this);
                syncThread.start();
            }
        }
    }
}
