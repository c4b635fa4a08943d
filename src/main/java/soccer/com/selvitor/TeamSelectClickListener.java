/*
 * Handles a pick in the team list. The entry named "Create a team" opens the create-team dialog.
 * Any other entry becomes the selected row, and its objectId is stored under "team" in the
 * "Config" preferences.
 */
package soccer.com.selvitor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.selvitor.coachbase.database.TeamListAdapter;

import java.util.HashMap;
import java.util.List;

final class TeamSelectClickListener implements DialogInterface.OnClickListener {
	private final List teams;
	private final TeamListAdapter teamAdapter;
	final SportPanel panel;

	TeamSelectClickListener(SportPanel sportPanel, List teamsList, TeamListAdapter teamAdapter) {
		panel = sportPanel;
		teams = teamsList;
		this.teamAdapter = teamAdapter;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (((HashMap)teams.get(which)).get("name").equals("Create a team")) {
			// showCreateTeamDialog only builds the dialog and its shared input field, so it must
			// run before show.
			panel.showCreateTeamDialog(teams);
			panel.createTeamDialog.show();
		} else {
			// Marks the row in the adapter so it shows as chosen.
			teamAdapter.setSelectedIndex(which);

			SharedPreferences prefs = panel.context.getSharedPreferences("Config", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("team", (String)((HashMap)teams.get(which)).get("objectId"));
			editor.commit();
		}
	}
}
