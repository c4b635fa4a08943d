/*
 * refresh forwards to MainActivity.updateViews, so MainActivity.onCreate must have built the board
 * first.
 */
package soccer.com.selvitor;

import android.content.Context;

/**
 * Redraws the board after its contents change.
 */
public final class ViewRefresher {
	static Context context;

	static void init(Context context) {
		ViewRefresher.context = context;
	}

	public static void refresh() {
		MainActivity.updateViews();
	}
}
