/*
 * Deletes a saved play when the delete button in its row popup is clicked. The local file is
 * removed through JsonFileStore, the panel's play list is refreshed and the popup is closed. Only
 * then, for a signed-in user whose role flag is true, is the remote copy removed on a background
 * thread.
 */
package soccer.com.selvitor;

import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.selvitor.coachbase.util.JsonFileStore;
import com.parse.ParseUser;

import java.util.concurrent.FutureTask;

final class DeletePlayListener implements View.OnClickListener {
    final PlayPopupListener item;
    private final PopupWindow popup;

    DeletePlayListener(PlayPopupListener item,PopupWindow popup) {
        this.item = item;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        String fileName = new JsonFileStore(item.owner.owner.context).deletePlay(item.playId);
        item.owner.owner.refreshPlayList();
        popup.dismiss();
        if (fileName != null) {
            String objectId = "";
            // Without ParseUser.getCurrentUser() nothing remote happens.
            if (ParseUser.getCurrentUser() == null) {
                return;
            }
            if ((Boolean) ParseUser.getCurrentUser().get("role")) {
                Log.i("delete-filename", fileName);
                int fileLength = fileName.length();
                // the 10-character object id sits just before the 5-character suffix
                objectId = fileName.substring(fileLength - 15, fileLength - 5);
                // A 20-character file name gives characters 5 to 14 as objectId, which
                // DeletePlayTask then hands to PlayLookup. The FutureTask's result is never read,
                // so the click returns at once.
                FutureTask<String> futureTask = new FutureTask(new DeletePlayTask(this,objectId));
                new Thread(futureTask).start();
            }
        }
    }
}
