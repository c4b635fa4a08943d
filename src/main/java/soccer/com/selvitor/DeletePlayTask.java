package soccer.com.selvitor;

import com.selvitor.coachbase.database.PlayLookup;
import com.parse.ParseException;

import java.util.concurrent.Callable;

/**
 * Deletes the play with the 10-character object id passed by DeletePlayListener. All work happens
 * inside the PlayLookup constructor.
 */
final class DeletePlayTask implements Callable {
    final DeletePlayListener listener;
    private final String objectId;

    DeletePlayTask(DeletePlayListener listener,String objectId) {
        this.listener = listener;
        this.objectId = objectId;
    }

    @Override
    public final Object call() throws ParseException {
        new PlayLookup(objectId);
        return null;
    }
}
