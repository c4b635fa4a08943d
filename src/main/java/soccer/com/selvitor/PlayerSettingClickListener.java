/*
 * Opens the PlayerSetting screen with request code 5, so the owning activity can tell its result
 * apart from others in onActivityResult.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class PlayerSettingClickListener implements View.OnClickListener {
	final SportPanel panel;

	PlayerSettingClickListener(SportPanel sportPanel) {
		panel = sportPanel;
	}

	public final void onClick(View v) {
		panel.intent = new Intent();
		panel.intent.setClass(panel.context, PlayerSetting.class);
		
		((Activity)panel.context).startActivityForResult(panel.intent, 5);
	}
}
