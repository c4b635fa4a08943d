/*
 * Handles the create-team dialog's confirm button. It reads the trimmed name from the panel's
 * shared team-name field and does nothing if the name is empty. A name equal to an existing team's
 * "name" is rejected with a toast; any other name goes to a new background thread that creates the
 * team.
 */
package soccer.com.selvitor;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;

final class CreateTeamClickListener implements DialogInterface.OnClickListener {
	private final List teams;
	final SportPanel panel;

	CreateTeamClickListener(SportPanel sportPanel, List teamsList) {
		panel = sportPanel;
		teams = teamsList;
	}

	public final void onClick(DialogInterface dialog, int which) {
		String teamNameString = panel.teamNameInput.getText().toString().trim();
		Log.e("team_name", teamNameString);
		
		if (!teamNameString.equals("")) {
			
			// Only a name equal to an existing team's is rejected.
			for (int i = 0; i < teams.size() - 1; i++)
				if (((HashMap)teams.get(i)).get("name").toString().equals(teamNameString)) {
					Toast.makeText(panel.context, panel.resources.getString(R.string.name_already_exist), Toast.LENGTH_LONG).show();
					return;
				}
			
			new CreateTeamThread(this, teamNameString).start();
		}
	}
}
