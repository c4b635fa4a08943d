/*
 * Opens the SavedPlays screen for a result under request code 1, after storing the new Intent in
 * the panel's shared intent field; the context must be an Activity.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class OpenSavedPlaysListener implements View.OnClickListener {
    final SportPanel owner;

    OpenSavedPlaysListener(SportPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
            owner.intent = new Intent();
            owner.intent.setClass(owner.context, SavedPlays.class);
            ((Activity) owner.context).startActivityForResult(owner.intent, 1);
    }
}
