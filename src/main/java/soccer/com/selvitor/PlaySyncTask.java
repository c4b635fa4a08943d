/*
 * Runs a full team sync off the main thread and reports to the SavedPlays screen. onPreExecute
 * posts the start message, and doInBackground runs syncPlays, which uploads, queries and downloads
 * while publishing a running work count. onProgressUpdate turns that count into a percentage of
 * the current batch, and onPostExecute rebuilds the list and ends its loading state. All file work
 * goes through the shared SavedPlays.playSaver. AppGlobals.syncInProgress stays true during the
 * background work, so PlaySyncStarter refuses an overlapping sync.
 */
package soccer.com.selvitor;

import android.graphics.Color;
import android.os.Message;
import android.util.Log;

import com.selvitor.coachbase.util.AppGlobals;
import com.selvitor.coachbase.util.JsonFileStore;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.os.ParseAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Team sync. It uploads plays still on the placeholder id (only when role is true), then downloads
 * remote plays and PlayInfo records not already local. Handler arg1 is 3 before uploads, 2 before
 * downloads, 4 at the end, and 0 from onPreExecute().
 */
final class PlaySyncTask extends ParseAsyncTask<Void, Long, String[]> {
	final SavedPlays plays;
	/**
	 * File names of plays still on the placeholder id; syncPlays fills this in its upload step.
	 */
	private ArrayList<String> fileNames = new ArrayList<String>();
	private Message message;
	/**
	 * Size of the current batch, uploads first and then downloads; onProgressUpdate divides by it.
	 */
	private int count = 0;
	private ParseUser user;
	private List<ParseObject> remotePlays = null;
	private List<ParseObject> remoteInfos = null;
	private ParseObject team;
	/**
	 * Placeholder plays that isInvalidName rejected, stored without their 16-character tail and
	 * sent with the final message when the list is not empty.
	 */
	private ArrayList<String> skippedNames = new ArrayList<String>();

	int[] colors = new int[] { Color.rgb(255, 255, 255),
			Color.rgb(0, 0, 0), Color.rgb(128, 0, 128),
			Color.rgb(255, 0, 255), Color.rgb(0, 255, 255),
			Color.rgb(0, 0, 255), Color.rgb(0, 255, 0),
			Color.rgb(255, 255, 0), Color.rgb(255, 165, 0),
			Color.rgb(255, 0, 0), };

	/**
	 * The current user is read once here, and uploads in syncPlays use this user.
	 */
	public PlaySyncTask(SavedPlays plays, ParseObject team) {
		this.plays = plays;
		this.team = team;
		this.user = ParseUser.getCurrentUser();
	}

	/**
	 * Cuts the last 16 characters off each entry in place and returns the same list, so the
	 * caller's list changes too; a 20-character name becomes its first 4.
	 */
	private static ArrayList<String> stripSuffixes(ArrayList<String> names) {
		int size = names.size();

		for (int i = 0; i < size; i++) {
			String name = names.get(i);
			int fileNameLen = name.length();
			Log.i("filenamelist", name);
			names.set(i, name.substring(0, fileNameLen - 16));
		}

		return names;
	}

	private String[] syncPlays() {
		// Set first so the flag covers the whole run; the error handler and the line after the try
		// both clear it.
		AppGlobals.syncInProgress = true;

		try {
			if (user.get("role") != null
					&& (Boolean) user.get("role")) {
				File[] fileList = new JsonFileStore(plays)
						.getPlayFiles();

				// Collect local plays that were never uploaded (placeholder id)
				for (File file : fileList) {
					String fileName = file.getName();
					int fileNameLength = fileName.length();
					// The ten characters ending five before the end hold the remote id; in a
					// 30-character name these are positions 15 to 24.
					String playId = fileName.substring(
							fileNameLength - 15, fileNameLength - 5);

					if ("0000000000".equals(playId)) {
						fileNames.add(file.getName());
					}
				}

				count = fileNames.size();

				// The handler hears of an upload phase (arg1 3) only when there is something to
				// upload.
				if (count != 0) {
					message = plays.handler.obtainMessage();
					message.arg1 = 3;
					plays.handler.sendMessage(message);
				}

				long work = 0;

				for (int i = 0; i < count; i++) {
					// Only names that pass isInvalidName are imported, and work counts only those;
					// with 4 names and 1 invalid, progress tops out at 3/4, or 75%.
					if (!new JsonFileStore(plays).isInvalidName(fileNames.get(i))) {
						work++;
						publishProgress(work);
						SavedPlays.playSaver.importPlay(fileNames.get(i), user, team);
					} else {
						int len = fileNames.get(i).length();
						skippedNames.add(fileNames.get(i).substring(0, len - 16));
						Log.i("valid name", "true");
					}
				}
			}

			// Fetches remote plays for this sport and team, newest first. find() blocks, which
			// this background thread allows.
			ParseQuery query = ParseQuery.getQuery("Play");
			query.whereEqualTo("sportName", AppGlobals.sport);
			query.whereEqualTo("team", team);
			query.orderByDescending("updatedAt");
			remotePlays = query.find();
			ArrayList<String> playIdList = null;

			if (remotePlays != null) {
				int l = remotePlays.size();
				playIdList = new ArrayList<String>();
				ArrayList<String> viewIdList = new ArrayList<String>();

				for (int i = 0; i < l; i++) {
					viewIdList.add(remotePlays.get(i).getObjectId());
					String playFileName = remotePlays.get(i).getParseFile("play").getName();
					// Keeps the remote file name from position 37 on; playIdList stays
					// index-aligned with remotePlays and viewIdList.
					playIdList.add(playFileName.substring(37));
				}

				ArrayList<String> localPlayIds = new JsonFileStore(plays)
						.listPlayIds();

				// Skip remote plays that already exist locally
				for (int i = 0; i < remotePlays.size(); i++) {
					// A remote play whose object id is among the local ids is dropped from all
					// three lists together, and i steps back so the entry that moves into slot i
					// is checked.
					if (localPlayIds.contains(viewIdList.get(i))) {
						remotePlays.remove(i);
						viewIdList.remove(i);
						playIdList.remove(i);
						i--;
					}
				}
			}

			// Only PlayInfo records of this team whose upload is complete are candidates.
			ParseQuery infoQuery = ParseQuery.getQuery("PlayInfo");
			infoQuery.whereEqualTo("isUploadComplete", true);
			infoQuery.whereEqualTo("team", team);
			remoteInfos = infoQuery.find();
			infoQuery.cancel();

			if (remoteInfos != null) {
				ArrayList<String> localnames = new JsonFileStore(plays).listPlayNames();

				if (playIdList.size() > 0) {
					// The kept remote play names join the local names, so the name check below
					// covers both before the stripped comparison.
					localnames.addAll(localnames.size(), playIdList);
				}
				int size = remoteInfos.size();
				ArrayList<String> remoteInfoNames = new ArrayList<String>();

				for (int i = 0; i < size; i++) {
					remoteInfoNames.add(remoteInfos.get(i).getString("name"));
				}

				ArrayList<String> localnames2 = stripSuffixes(localnames);

				for (int i = 0; i < size; i++) {
					// A matching record leaves both lists; size is reread and i steps back so the
					// loop stays aligned.
					if (localnames2.contains(remoteInfoNames.get(i))) {
						Log.i("playnamelist", remoteInfoNames.get(i));
						remoteInfos.remove(i);
						remoteInfoNames.remove(i);
						size = remoteInfos.size();
						i--;
					}
				}
			}

			// count now becomes the download batch, so percentages restart; 3 plays and 2 infos
			// give 5, and the third item shows 60%.
			count = remotePlays.size() + remoteInfos.size();

			if (count != 0) {
				Log.i("pull-playcount", "" + count);
				message = plays.handler.obtainMessage();
				message.arg1 = 2;
				plays.handler.sendMessage(message);
				long work = 0;

				for (int i = 0, size = remotePlays.size(); i < size; i++) {
					work++;
					publishProgress(work);
					ParseObject remotePlay = remotePlays.get(i);
					ParseFile playFile = remotePlay.getParseFile("play");
					// Each play file is passed with its remote update time in milliseconds.
					long updatedAt = remotePlay.getUpdatedAt().getTime();
                    SavedPlays.playSaver.downloadPlay(playFile, updatedAt);
				}

				for (int i = 0, size = remoteInfos.size(); i < size; i++) {
					work++;
					publishProgress(work);
					SavedPlays.playSaver.savePlayInfo(remoteInfos.get(i));
				}
			}

			// arg1 4 marks the end, and obj carries the skipped names or null.
			message = plays.handler.obtainMessage();
			message.arg1 = 4;

			if (skippedNames.size() != 0) {
				message.obj = skippedNames;
			} else {
				message.obj = null;
			}

			plays.handler.sendMessage(message);
		} catch (ParseException e) {
			// On a Parse failure the flag is cleared at once and the handler gets what 0, arg1 4,
			// with no obj.
			AppGlobals.syncInProgress = false;
			e.printStackTrace();
			// A failed sync still ends: the handler hides the progress bar.
			plays.handler.obtainMessage(0, 4, 0).sendToTarget();
		} catch (JSONException e) {
			// A JSON failure sends the same end message; the line after the try clears the flag on
			// this path.
			e.printStackTrace();
			plays.handler.obtainMessage(0, 4, 0).sendToTarget();
		}

		AppGlobals.syncInProgress = false;

		// Always returns null; onPostExecute does not read the result.
		return null;
	}

	@Override
	protected final String[] doInBackground(Void... params) {
		return syncPlays();
	}

	@Override
	protected final void onPostExecute(String[] result) {
		// Runs on the main thread after the background work, so the rebuilt list includes
		// downloaded files.
		plays.refreshPlays();
		plays.playList.stopLoading();
		super.onPostExecute(result);
	}

	@Override
	protected final void onProgressUpdate(Long... progress) {
		Log.i("progress", "" + progress[0]);

		// Once reloadRequired is set, no more progress is drawn; SavedPlaysDoneListener sets it
		// when the screen is left.
		if (!AppGlobals.reloadRequired) {
			// Float division keeps the fraction; work 2 of count 8 gives 25.
			plays.progressBar.setProgress((int) ((float) progress[0].longValue() / count * 100.0F));
		}
	}

	@Override
	protected final void onPreExecute() {
		// arg1 0 is posted from the main thread before any background work starts.
		message = plays.handler.obtainMessage();
		message.arg1 = 0;
		plays.handler.sendMessage(message);
		super.onPreExecute();
	}
}
