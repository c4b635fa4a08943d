/*
 * Filters the saved plays list as the user types. On each change it reads the trimmed field text.
 * Empty text restores the full list through refreshPlays(). Otherwise it builds a new adapter from
 * the names containing the text and replaces AppGlobals.playNames with only the matching file
 * names, so row ids stay valid indexes for the row popup.
 */
package soccer.com.selvitor;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SimpleAdapter;

import com.selvitor.coachbase.util.AppGlobals;
import com.selvitor.coachbase.util.JsonFileStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PlaySearchWatcher implements TextWatcher {
	final SavedPlays plays;

	PlaySearchWatcher(SavedPlays plays) {
		this.plays = plays;
	}

	@Override
	public final void afterTextChanged(Editable searchText) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// The field itself is read, not the callback's sequence; the match below is
		// case-sensitive.
		String searchedText = plays.searchField.getText().toString().trim();

		if (searchedText.equals("")) {
			plays.refreshPlays();
		} else {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			ArrayList<String> playList = new JsonFileStore(plays).listPlayNames();
			int size = playList.size();
			int j = 0;

			// Keep only matching names so that row ids index into the filtered list
			for (int i = 0; i < size; i++) {
				String str = playList.get(i);
				if (str.indexOf(searchedText) != -1) {
					int fileNameLen = str.length();
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("playid", j);
					// The last 16 characters, which include the id slice read elsewhere, are
					// dropped for display; a 30-character file name shows its first 14.
					item.put("playname", str.substring(0, fileNameLen - 16));
					item.put("playsetting", R.drawable.tab_settings_generalbackground); 
					list.add(item);
					j++;
				} else {
					// Removing in place and stepping i back keeps the loop on the next name, so
					// playList ends with the matches only, in the same order as list.
					playList.remove(i);
					size = size - 1;
					i--;
				}
			}

			AppGlobals.playNames = playList;
			plays.adapter = new SimpleAdapter(plays, list,
					R.layout.savedplay_item, new String[] {
							"playid", "playname",
							"playsetting" }, new int[] {
							R.id.playid, R.id.playname,
							R.id.playsetting });

			plays.adapter.setViewBinder(plays.viewBinder);
			plays.playList.setAdapter(plays.adapter);
			plays.playList.setOnItemClickListener(plays.itemClickListener);
		}
	}
}
