/*
 * Stops playback and loads the tapped saved play onto the board.
 */
package soccer.com.selvitor;

import android.view.View;
import android.widget.AdapterView;

import com.selvitor.coachbase.util.AppGlobals;

final class PlayItemClickListener implements AdapterView.OnItemClickListener {
	final SportPanel panel;

	PlayItemClickListener(SportPanel sportPanel) {
		panel = sportPanel;
	}

	public final void onItemClick(AdapterView parent, View view, int idx, long id) {
		// idx matches AppGlobals.playNames because buildPlayItems fills that list in the same
		// order as the adapter's rows.
		String fileName = AppGlobals.playNames.get(idx);
		
		MainActivity.playback.stop();
		MainActivity.getPlayManager().loadFromJson(fileName);
	}
}
