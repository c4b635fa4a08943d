/*
 * Runs the TeamFetcher constructor with the current user on a separate thread, so the team lookup
 * happens off the main thread and reports through teamHandler.
 */
package soccer.com.selvitor;

import com.selvitor.coachbase.util.TeamFetcher;
import com.parse.ParseUser;

final class TeamFetchThread extends Thread {
	final PlaySyncStarter starter;

	TeamFetchThread(PlaySyncStarter starter) {
		this.starter = starter;
	}

	@Override
	public final void run() {
		super.run();
		new TeamFetcher(starter.plays.resources, starter.plays.teamHandler, ParseUser.getCurrentUser());
	}
}
