package soccer.com.selvitor;

import com.parse.ParseQuery;
import com.parse.ParseObject;
import com.parse.h;

import java.util.List;

final class TeamQueryCallback extends h<ParseObject> {
	final PlaySyncStarter starter;
    private final ParseQuery query;

	TeamQueryCallback(PlaySyncStarter starter, ParseQuery query) {
		this.starter = starter;
		this.query = query;
	}

    @Override
	public final void a(List<ParseObject> list) {
		// A null or empty result ends loading without a sync. Otherwise the first team is stored
		// and synced, and query.b() runs on both paths.
		if (list == null || list.size() == 0) {
			starter.plays.playList.stopLoading();
		} else {
			starter.plays.team = list.get(0);
			new PlaySyncTask(starter.plays, starter.plays.team).b(new Void[0]);
		}

        query.b();
	}
}
