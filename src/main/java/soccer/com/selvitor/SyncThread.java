/*
 * Runs off the UI thread to create a TeamFetcher with the panel's resources, its teamHandler and
 * the current Parse user.
 */
package soccer.com.selvitor;

import com.selvitor.coachbase.util.TeamFetcher;
import com.parse.ParseUser;

final class SyncThread extends Thread {
    final SyncClickListener listener;

    SyncThread(SyncClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        super.run();
        new TeamFetcher(listener.owner.resources,listener.owner.teamHandler, ParseUser.getCurrentUser());
    }
}
