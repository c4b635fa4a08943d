package soccer.com.selvitor;

import android.view.View;
import android.widget.PopupWindow;

final class RenamePlayListener implements View.OnClickListener {
    final PlayPopupListener item;
    private final PopupWindow popup;

    RenamePlayListener(PlayPopupListener item,PopupWindow popup) {
        this.item = item;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // The popup closes first. showRenameDialog then gets the play id together with the row's
        // name view.
        popup.dismiss();
        item.owner.owner.showRenameDialog(
                item.playId,
                item.nameView);
    }
}
