/*
 * Runs one blocking query for the TeamUser rows linking to the user and keeps the linked teams
 * whose sportNumber equals AppGlobals.sport. The posted message leaves what at 0, and its obj is
 * the list, empty on failure.
 */
package com.selvitor.coachbase.util;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import soccer.com.selvitor.R;

/**
 * Fetches the user's teams of the current sport, through the TeamUser links, and posts them to the
 * handler as a list of maps with "name" and "objectId", ending with a "Create a team" entry. A
 * failed query posts an empty list. Runs in the constructor, so callers make it off the UI thread.
 */
public final class TeamFetcher {
	public TeamFetcher(Resources resources, Handler handler, ParseUser user) {
		List<HashMap<String, Object>> teams = new ArrayList<HashMap<String, Object>>();
		try {
			ParseQuery<ParseObject> query = ParseQuery.getQuery("TeamUser");
			query.whereEqualTo("user", user);
			for (ParseObject teamUser : query.find()) {
				ParseObject team = teamUser.getParseObject("team");
				// Links without a team are skipped, as are teams of other sports.
				if (team != null && team.getInt("sportNumber") == AppGlobals.sport) {
					HashMap<String, Object> item = new HashMap<String, Object>();
					item.put("name", team.getString("name"));
					item.put("objectId", team.getObjectId());
					teams.add(item);
				}
			}
			HashMap<String, Object> create = new HashMap<String, Object>();
			create.put("name", resources.getString(R.string.create_team));
			// The empty objectId marks this entry as the create-a-team row rather than a stored
			// team.
			create.put("objectId", "");
			teams.add(create);
		} catch (ParseException e) {
			e.printStackTrace();
			// Clearing drops teams already collected, so a failure gives neither teams nor the
			// create entry.
			teams.clear();
		}
		Message msg = handler.obtainMessage();
		msg.obj = teams;
		handler.sendMessage(msg);
	}
}
