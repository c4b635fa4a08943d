/*
 * Leaves the saved plays screen with result code 1, then sets AppGlobals.reloadRequired, which
 * also stops PlaySyncTask from drawing further progress.
 */
package soccer.com.selvitor;

import android.content.Intent;
import android.view.View;

import com.selvitor.coachbase.util.AppGlobals;

final class SavedPlaysDoneListener implements View.OnClickListener {
    final SavedPlays plays;

    SavedPlaysDoneListener(SavedPlays plays) {
        this.plays = plays;
    }

    @Override
    public final void onClick(View theDone) {
        Intent intent = new Intent();
        plays.setResult(1, intent);
        plays.finish();
        AppGlobals.reloadRequired = true;
    }
}
