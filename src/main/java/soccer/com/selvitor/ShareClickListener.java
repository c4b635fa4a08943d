/*
 * Forwards each click straight to the owning SportPanel's sendFeedbackEmail and keeps no state
 * besides that owner.
 */
package soccer.com.selvitor;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final SportPanel owner;

    ShareClickListener(SportPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.sendFeedbackEmail();
    }
}
