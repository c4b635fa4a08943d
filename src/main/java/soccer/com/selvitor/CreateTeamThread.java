/*
 * Runs PlaySync.createTeam on its own thread, so the dialog's click handler returns at once.
 */
package soccer.com.selvitor;

import com.selvitor.coachbase.database.PlaySync;

final class CreateTeamThread extends Thread {
	private final String teamName;
	final CreateTeamClickListener listener;

	CreateTeamThread(CreateTeamClickListener createTeamClickListener, String teamName) {
		listener = createTeamClickListener;
		this.teamName = teamName;
	}

	public final void run() {
		super.run();
		PlaySync.createTeam(teamName);
	}
}
