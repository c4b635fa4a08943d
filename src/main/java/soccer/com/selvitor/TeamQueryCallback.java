package soccer.com.selvitor;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

final class TeamQueryCallback implements FindCallback<ParseObject> {
	final PlaySyncStarter starter;
    private final ParseQuery query;

	TeamQueryCallback(PlaySyncStarter starter, ParseQuery query) {
		this.starter = starter;
		this.query = query;
	}

    @Override
	public final void done(List<ParseObject> list, ParseException e) {
		// A null or empty result ends loading without a sync. Otherwise the first team is stored
		// and synced, and query.cancel() runs on both paths.
		if (list == null || list.size() == 0) {
			starter.plays.playList.stopLoading();
		} else {
			starter.plays.team = list.get(0);
			new PlaySyncTask(starter.plays, starter.plays.team).execute();
		}

        query.cancel();
	}
}
