/*
 * Takes the loaded team list and closes the progress dialog. It then shows the teams in a list
 * dialog whose picks go to TeamSelectClickListener, with the stored team preselected.
 */
package soccer.com.selvitor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.selvitor.coachbase.database.TeamListAdapter;

import java.util.HashMap;
import java.util.List;

final class TeamListHandler extends Handler {
	final SportPanel panel;

	TeamListHandler(SportPanel sportPanel) {
		super();
		panel = sportPanel;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);		
		
		// msg.obj must be a List of HashMaps; it replaces the panel's list, which the create-team
		// check later reads.
		panel.teams = (List<HashMap<String, Object>>)msg.obj;
		panel.progressDialog.dismiss();

		// An empty list just closes the progress dialog and shows nothing.
		if (panel.teams.size() == 0) {
			return;
		}

		TeamListAdapter teamAdapter = new TeamListAdapter(panel.teams, panel.context);
		SharedPreferences prefs = panel.context.getSharedPreferences("Config", Context.MODE_PRIVATE);

		String team = prefs.getString("team", null); 
		if (team != null) {
			int i = 0;
			// Checks every entry except the last against the stored objectId; if several match,
			// the last matching index stays selected.
			while (i < panel.teams.size() - 1) {
				if (panel.teams.get(i).get("objectId").equals(prefs.getString("team", null)))
					teamAdapter.setSelectedIndex(i);
				i++;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(panel.context, AlertDialog.THEME_HOLO_DARK);
		builder.setTitle(panel.resources.getString(R.string.team_list));
		builder.setCancelable(false);
		builder.setAdapter(teamAdapter, new TeamSelectClickListener(panel, panel.teams, teamAdapter));
		builder.setNegativeButton(panel.resources.getString(R.string.cancel), null);
		builder.show();
	}
}
