/*
 * Lists the play files from JsonFileStore and sets AppGlobals.playNames in the same order as the
 * rows, so a tapped position names its file. A tap stops playback, loads that file onto the board
 * through MainActivity's DatabaseHelper, returns result 1 and closes. Pulling the list down runs
 * PlaySyncStarter. Sync progress arrives on handler, and teamHandler saves the first team's
 * objectId in the "Config" preferences before starting a sync.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.parse.ParseObject;
import com.selvitor.coachbase.database.PlaySync;
import com.selvitor.coachbase.util.AppGlobals;
import com.selvitor.coachbase.util.JsonFileStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every saved play, newest first, with search, row options, opening a play on the board, and a
 * pull-down that syncs with the team's plays.
 */
public class SavedPlays extends Activity {
	/**
	 * Static, and replaced with a new PlaySync on every onCreate.
	 */
	static PlaySync playSaver;

	Resources resources;
	View contentView;
	EditText searchField;
	PullDownListView playList;
	ProgressBar progressBar;
	ProgressDialog loadingDialog;
	SimpleAdapter adapter;
	SimpleAdapter.ViewBinder viewBinder;
	AdapterView.OnItemClickListener itemClickListener;
	ParseObject team;

	/**
	 * Follows PlaySyncTask: arg1 0 starts, 3 uploads, 2 downloads, 4 ends with the names that
	 * were not uploaded in obj, or null.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any arg1 other than 4 resets the bar to 0 and shows it, so the start, upload and
			// download messages all look the same here.
			if (msg.arg1 == 4) {
				progressBar.setVisibility(View.GONE);
				if (msg.obj != null) {
					new AlertDialog.Builder(SavedPlays.this, AlertDialog.THEME_HOLO_DARK)
							.setTitle("Invalid play name")
							.setMessage("Not uploaded: " + msg.obj)
							.setPositiveButton(resources.getString(R.string.ok), null).show();
				}
			} else {
				progressBar.setProgress(0);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Gets the fetched teams: the first one, when the user has a team, is stored and synced.
	 */
	Handler teamHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// loadingDialog is not created in this class; it must have been set up before a team
			// message arrives.
			loadingDialog.dismiss();
			@SuppressWarnings("unchecked")
			List<HashMap<String, Object>> teams = (List<HashMap<String, Object>>) msg.obj;
			// The last entry is "Create a team".
			if (teams.size() > 1) {
				getSharedPreferences("Config", MODE_PRIVATE).edit()
						.putString("team", (String) teams.get(0).get("objectId")).commit();
				syncCallback.onSync();
			}
		}
	};

	private SyncCallback syncCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saved_plays);
		resources = getResources();
		AppGlobals.reloadRequired = false;
		playSaver = new PlaySync();

		// Inflated without a parent and not attached here.
		contentView = LayoutInflater.from(this).inflate(R.layout.operation_play_view, null);
		searchField = (EditText) findViewById(R.id.search_field);
		progressBar = (ProgressBar) findViewById(R.id.sync_progress);
		playList = (PullDownListView) findViewById(R.id.saved_plays_list);
		viewBinder = new PlayListAdapter(this);
		itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MainActivity.playback.stop();
				// The position indexes playNames, which refreshPlays filled in the same order it
				// built the rows.
				MainActivity.getPlayManager().loadFromJson(AppGlobals.playNames.get(position));
				// MainActivity rebuilds its side list on any result, so the code 1 is not what
				// triggers that.
				setResult(1);
				finish();
			}
		};

		searchField.addTextChangedListener(new PlaySearchWatcher(this));
		searchField.setOnTouchListener(new SearchFocusTouchListener(this));
		findViewById(R.id.done_btn).setOnClickListener(new SavedPlaysDoneListener(this));
		// Set before teamHandler can run, since teamHandler calls it.
		syncCallback = new PlaySyncStarter(this);
		playList.setSyncCallback(syncCallback);

		// Runs last because it installs viewBinder and itemClickListener, which must exist by
		// then.
		refreshPlays();
	}

	/**
	 * Lists every play on disk and sets AppGlobals.playNames to the file names in row order.
	 */
	final void refreshPlays() {
		ArrayList<String> names = new JsonFileStore(this).listPlayNames();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < names.size(); i++) {
			String name = names.get(i);
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("playid", i);
			// The last 16 characters of each file name are cut for display, while playNames keeps
			// the full names for loading; a name shorter than 16 characters throws.
			item.put("playname", name.substring(0, name.length() - 16));
			item.put("playsetting", R.drawable.tab_settings_generalbackground);
			list.add(item);
		}
		AppGlobals.playNames = names;
		// A new adapter is built on every refresh and replaces the old one.
		adapter = new SimpleAdapter(this, list, R.layout.savedplay_item, new String[] { "playid",
				"playname", "playsetting" }, new int[] { R.id.playid, R.id.playname, R.id.playsetting });
		adapter.setViewBinder(viewBinder);
		playList.setAdapter(adapter);
		playList.setOnItemClickListener(itemClickListener);
	}
}
