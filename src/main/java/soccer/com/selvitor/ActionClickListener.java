/*
 * Forwards every click on its view to the owning SportPanel's handleLoginClick and keeps no state
 * besides that owner.
 */
package soccer.com.selvitor;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final SportPanel owner;

    ActionClickListener(SportPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.handleLoginClick();
    }
}
