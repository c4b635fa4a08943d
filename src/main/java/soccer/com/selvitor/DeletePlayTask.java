package soccer.com.selvitor;

import com.selvitor.coachbase.database.PlayLookup;
import com.parse.ParseException;

import java.util.concurrent.Callable;

/**
 * The value stored as fileName is actually the 10-character object id passed by
 * DeletePlayListener. All work happens inside the PlayLookup constructor.
 */
final class DeletePlayTask implements Callable {
    final DeletePlayListener listener;
    private final String fileName;

    DeletePlayTask(DeletePlayListener listener,String fileName) {
        this.listener = listener;
        this.fileName = fileName;
    }

    @Override
    public final Object call() throws ParseException {
        new PlayLookup(fileName);
        return null;
    }
}
