package soccer.com.selvitor;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class PlayPrivacyCallback implements FindCallback<ParseObject> {
    final EmailPlayListener emailListener;

    PlayPrivacyCallback(EmailPlayListener emailListener) {
        this.emailListener = emailListener;
    }

    /**
     * Only the first result is changed and then saved in the background. An empty list changes
     * nothing.
     */
    @Override
    public final void done(List<ParseObject> objects, ParseException e)
    {
        if(objects.size()>0) {
            objects.get(0).put("privacy",false);
            objects.get(0).saveInBackground();
        }
    }
}
