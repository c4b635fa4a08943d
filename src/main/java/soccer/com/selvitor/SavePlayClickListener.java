package soccer.com.selvitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Opens the save popup except once. When the "times" counter in the "Config" preferences equals
 * exactly 10, it is set to 11 and the rate dialog is shown instead.
 */
final class SavePlayClickListener implements View.OnClickListener {
	final SportPanel panel;
	SharedPreferences prefs;
	int times = 0;

	SavePlayClickListener(SportPanel sportPanel) {
		panel = sportPanel;
	}

	public final void onClick(View v) {
		prefs = panel.context.getSharedPreferences("Config", Context.MODE_PRIVATE);
		times = this.prefs.getInt("times", 0);

		if (times == 10) {
			SharedPreferences.Editor editor = prefs.edit();
			// The save popup only counts up to 11, so after this write the counter never equals 10
			// again.
			editor.putInt("times", 11);
			editor.commit();
			panel.showRateDialog();
		} else {
			panel.showSavePlayPopup();
		}
}

}
