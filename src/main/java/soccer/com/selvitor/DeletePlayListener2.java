/*
 * Deletes a play chosen from a row's popup. It removes the local file, rebuilds the list and
 * closes the popup. When a user is signed in and their role flag is true, it then starts a thread
 * that runs DeletePlayTask2 with the play's remote id.
 */
package soccer.com.selvitor;

import android.view.View;
import android.widget.PopupWindow;

import com.selvitor.coachbase.util.JsonFileStore;
import com.parse.ParseUser;

import java.util.concurrent.FutureTask;

final class DeletePlayListener2 implements View.OnClickListener {

	private final PopupWindow popup;
    final PlayRowClickListener row;

	DeletePlayListener2(PlayRowClickListener row, PopupWindow popup) {
        this.row = row;
        this.popup = popup;
	}

	@Override
	public final void onClick(View deleteButton) {
		final String name = new JsonFileStore(row.owner.plays).deletePlay(row.playId);

		row.owner.plays.refreshPlays();
		popup.dismiss();

		// Remote work follows only when deletePlay returned a file name.
		if (name != null) {
			if (ParseUser.getCurrentUser() != null && (Boolean) ParseUser.getCurrentUser().get("role")) {
				int length = name.length();
				// The ten characters ending five before the end hold the remote id; for example, a
				// 30-character name gives positions 15 to 24.
				String playId = name.substring(length - 15, length - 5);
				new Thread(new FutureTask<Object>(new DeletePlayTask2(this, playId))).start();
			}
		}
	}
}
