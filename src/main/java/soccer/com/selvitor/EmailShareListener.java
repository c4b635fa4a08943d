/*
 * Builds an email share chooser for the play behind a popup row. The subject is the row's shown
 * name. When a user is signed in and the play has a real remote id, the HTML body links to the
 * play's page, and a Play query by id goes to PrivacyUpdateCallback, which sets that object's
 * privacy to false. Otherwise the body carries sign-up text. Store links from AppGlobals are
 * appended in both cases.
 */
package soccer.com.selvitor;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.PopupWindow;

import com.selvitor.coachbase.util.AppGlobals;
import com.parse.ParseQuery;
import com.parse.ParseUser;

final class EmailShareListener implements View.OnClickListener {

	private final PopupWindow popup;
	final PlayRowClickListener rowHolder;

	EmailShareListener(PlayRowClickListener rowHolder, PopupWindow popup) {
		this.rowHolder = rowHolder;
		this.popup = popup;
	}

	@Override
	public final void onClick(View emailButton) {
		String name = rowHolder.nameView.getText().toString().trim();
		// playId indexes AppGlobals.playNames, which the search filter replaces, so ids follow the
		// order of the last list build.
		String playName = AppGlobals.playNames.get(rowHolder.playId);

		int playNameLen = playName.length();
		// The file name carries the remote object id just before its suffix
		String playId = playName.substring(playNameLen - 15, playNameLen - 5);
		String webLink = "www.playbook.example/plays/" + playId; 
		Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, name);

		emailIntent.setType("text/html");

		String bodyText = "Sign up for playbook.example to share as animated play with video.";

		// All zeros is the placeholder id of plays never uploaded (PlaySyncTask collects them), so
		// those plays keep the sign-up text and no query runs.
		if (ParseUser.getCurrentUser() != null && !playId.equals("0000000000")) {
			bodyText = "See the animation of the plays here :" + webLink;
			ParseQuery query = ParseQuery.getQuery("Play");
			query.whereEqualTo("objectId", playId);
			query.findInBackground(new PrivacyUpdateCallback(this));
		}

		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyText + "<h1></h1>\nPowered by <a href="
				+ AppGlobals.webUrl + ">Playbook</a> .Available on <a href="
				+ AppGlobals.ipadUrl + ">iPad</a> ,<a href=" + AppGlobals.iphoneUrl
				+ ">iPhone</a> ,<a href=" + AppGlobals.androidUrl
				+ ">Android</a> and <a href=" + AppGlobals.webUrl
				+ ">Web</a> ."));

		// The popup is dismissed before the chooser is launched from the SavedPlays activity.
		popup.dismiss();
		rowHolder.owner.plays.startActivity(Intent.createChooser(emailIntent,
				rowHolder.owner.plays.resources.getString(R.string.send_email)));
	}
}
