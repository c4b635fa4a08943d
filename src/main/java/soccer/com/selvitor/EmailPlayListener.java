/*
 * Builds and launches an HTML email for sharing a saved play from its row popup. The subject is
 * the name shown in the row, and the object id is cut from the stored play name that
 * AppGlobals.playNames holds under the play id. When a user is signed in and the id check passes,
 * the body gets a web link, and a background query marks the matching Play record as not private
 * through PlayPrivacyCallback. Otherwise a sign-up prompt is used. The popup is dismissed before
 * the chooser opens.
 */
package soccer.com.selvitor;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.PopupWindow;

import com.selvitor.coachbase.util.AppGlobals;
import com.parse.ParseQuery;
import com.parse.ParseUser;

final class EmailPlayListener implements View.OnClickListener {
    final PlayPopupListener item;
    private final PopupWindow popup;

    EmailPlayListener(PlayPopupListener item,PopupWindow popup) {
        this.item = item;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        String subject = item.nameView.getText().toString().trim();
        String playName = AppGlobals.playNames.get(item.playId);
        // playName must be at least 15 characters long, or substring throws. A 30-character name
        // yields characters 15 to 24 as objectId.
        int playNameLength = playName.length();
        // the 10-character object id sits just before the 5-character suffix
        String objectId = playName.substring(playNameLength - 15, playNameLength - 5);
        String webLink = "www.playbook.example/plays/" + objectId;
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.setType("text/html");
        String bodyText = "Sign up for playbook.example to share as animated play with video.";
        if (ParseUser.getCurrentUser() != null && !objectId.equals("0000000000"))
        {
            bodyText = "See the animation of the plays here:" + webLink;
            ParseQuery query = ParseQuery.getQuery("Play");
            query.whereEqualTo("objectId", objectId);
            // The query runs asynchronously, so the chooser opens without waiting for the privacy
            // update.
            query.findInBackground(new PlayPrivacyCallback(this));
        }
        // The footer links are appended in both branches.
        bodyText = bodyText + "<h1></h1>\n" +
                "Powered by <a href=" + AppGlobals.webUrl + ">Playbook</a> .Available on <a href=" + AppGlobals.ipadUrl + ">iPad</a> ,<a href=" + AppGlobals.iphoneUrl + ">iPhone</a> ," +
                "<a href=" + AppGlobals.androidUrl + ">Android</a> and <a href=" + AppGlobals.webUrl + ">Web</a> .";
        // Html.fromHtml turns the markup into styled text, so EXTRA_TEXT carries links rather than
        // raw tags.
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyText));
        popup.dismiss();
        item.owner.owner.context.startActivity(Intent.createChooser(emailIntent, item.owner.owner.resources.getString(R.string.send_email)));
    }
}
