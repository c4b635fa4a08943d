/*
 * Per-row click handler for the saved plays list. It is built from a view inside the row, reads
 * the row's name and numeric id, and on click shows an operations popup beside that view. The
 * popup's email, delete and rename buttons get fresh listeners that hold this object and the
 * popup, and they reach the row's id, name and the owning adapter's SavedPlays through it.
 */
package soccer.com.selvitor;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvitor.coachbase.util.AppGlobals;

final class PlayRowClickListener implements View.OnClickListener {
	private final View anchor;
	int playId;
	TextView nameView;
	TextView idView;
	TableRow row;
	final PlayListAdapter owner;

	PlayRowClickListener(PlayListAdapter owner, View anchor) {
		this.owner = owner;
		this.anchor = anchor;
		this.row = (TableRow) anchor.getParent();
		this.nameView = (TextView) row.findViewById(R.id.playname);
		this.idView = (TextView) row.findViewById(R.id.playid);
		// The id is parsed from the row's id text when the listener is built, so that text must be
		// an integer. Later handlers use it as an index into AppGlobals.playNames.
		this.playId = Integer.valueOf(idView.getText().toString());
	}

	@Override
	public final void onClick(View view) {
		PopupWindow popupWindow;

		// The size is 130 by 125 density-independent units, rounded to pixels; density 2.0 gives
		// 260 by 250.
		popupWindow = new PopupWindow(owner.plays.contentView,
				(int) (130 * AppGlobals.density + 0.5f),
				(int) (125 * AppGlobals.density + 0.5f));

		ColorDrawable colorDrawable = new ColorDrawable();
		// An alpha of 0 makes the popup's background fully transparent.
		colorDrawable.setAlpha(0);
		popupWindow.setBackgroundDrawable(colorDrawable);

		LinearLayout linearLayout = (LinearLayout) owner.plays.contentView
				.findViewById(R.id.operate_play_linearlayout);

		Button emailButton = (Button) owner.plays.contentView
				.findViewById(R.id.play_email_btn);

		Button deleteButton = (Button) owner.plays.contentView
				.findViewById(R.id.play_delete_btn);

		Button renameButton = (Button) owner.plays.contentView
				.findViewById(R.id.play_rename_btn);

		linearLayout.setBackgroundResource(R.drawable.savedplays_arrow_right_bg);
		linearLayout.setPadding(18, 0, 35, 0);

		// Size and anchor position go into the adapter's shared fields, so each click overwrites
		// them.
		owner.popupWidth = popupWindow.getWidth();
		owner.popupHeight = popupWindow.getHeight();

		// For example, an anchor at (600, 400) that is 40 px tall, with a 260×250 popup, places
		// the popup at x 340 and y 400 − 125 + 20 = 295.
		anchor.getLocationOnScreen(owner.location);
		owner.screenX = owner.location[0];
		owner.screenY = owner.location[1];

		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		// Show the popup to the left of the anchor, vertically centred on it
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY,
				owner.screenX - owner.popupWidth, owner.screenY
				- owner.popupHeight / 2 + anchor.getHeight() / 2);

		// The buttons live in the shared content view, so each click rebinds them to this row and
		// popup.
		emailButton.setOnClickListener(new EmailShareListener(this, popupWindow));
		deleteButton.setOnClickListener(new DeletePlayListener2(this, popupWindow));
		renameButton.setOnClickListener(new RenamePlayListener2(this, popupWindow));
	}
}
