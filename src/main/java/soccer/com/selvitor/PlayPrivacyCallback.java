package soccer.com.selvitor;

import java.util.List;

final class PlayPrivacyCallback extends com.parse.h<com.parse.ParseObject> {
    final EmailPlayListener emailListener;

    PlayPrivacyCallback(EmailPlayListener emailListener) {
        this.emailListener = emailListener;
    }

    /**
     * Only the first result is changed and then t() is called. An empty list changes nothing.
     */
    @Override
    public final void a(List<com.parse.ParseObject> objects)
    {
        if(objects.size()>0) {
            objects.get(0).a("privacy",false);
            objects.get(0).t();
        }
    }
}
