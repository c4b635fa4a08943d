/*
 * PlaySyncStarter implements it for SavedPlays; PullDownListView calls it once per qualifying
 * pull.
 */
package soccer.com.selvitor;

/**
 * Called when the saved-plays list is pulled down.
 */
interface SyncCallback {
	void onSync();
}
