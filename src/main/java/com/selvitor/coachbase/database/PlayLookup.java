package com.selvitor.coachbase.database;

import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseObject;

import java.util.List;

public final class PlayLookup {
	
	// Queries the "Play" class for the given objectId unless it is the all-zero id.
	public PlayLookup(String objectId) throws ParseException {
		
		Log.e("objectId", objectId);
		
		// A null objectId throws NullPointerException here.
		if (!objectId.equals("0000000000")) {
			
			ParseQuery query = ParseQuery.getQuery("Play");
			query.whereEqualTo("objectId", objectId);
			List<ParseObject> plays = query.find();
			
			if(plays == null || plays.isEmpty()) {
				query.cancel();
			} else {
				// Only the first match is used.
				plays.get(0).delete();
			}
			
		}
		
	}

}
