package soccer.com.selvitor;

import java.util.List;

final class PlayPrivacyCallback implements com.parse.FindCallback<com.parse.ParseObject> {
    final EmailPlayListener emailListener;

    PlayPrivacyCallback(EmailPlayListener emailListener) {
        this.emailListener = emailListener;
    }

    /**
     * Only the first result is changed and then saved in the background. An empty list changes
     * nothing.
     */
    @Override
    public final void done(List<com.parse.ParseObject> objects, com.parse.ParseException e)
    {
        if(objects.size()>0) {
            objects.get(0).put("privacy",false);
            objects.get(0).saveInBackground();
        }
    }
}
