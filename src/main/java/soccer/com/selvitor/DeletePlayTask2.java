/*
 * Runs on the thread that DeletePlayListener2 starts. call() only constructs a PlayLookup for the
 * given id and returns null, so any effect lies in that constructor.
 */
package soccer.com.selvitor;

import com.selvitor.coachbase.database.PlayLookup;
import com.parse.ParseException;

import java.util.concurrent.Callable;

final class DeletePlayTask2 implements Callable<Object> {
    final DeletePlayListener2 listener;
    private final String playId;

	DeletePlayTask2(DeletePlayListener2 listener, String playId) {
        this.listener = listener;
        this.playId = playId;
	}

	@Override
	public final Object call() throws ParseException {
		new PlayLookup(playId);
		return null;
	}
}
