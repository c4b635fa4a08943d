/*
 * Shows the email, delete and rename popup for one saved-play row and wires those buttons to
 * listeners that share this row's state. The constructor finds the row as the clicked view's
 * parent and reads the name view from it. It also parses the play id from the row's id text, so
 * that text must hold an integer. On click, a popup of 120 by 135 dp is placed centred above the
 * view, using position fields kept on the PlayViewBinder.
 */
package soccer.com.selvitor;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.TextView;

import com.selvitor.coachbase.util.AppGlobals;

final class PlayPopupListener implements View.OnClickListener {
    final PlayViewBinder owner;
    private final View itemView;
    TableRow row;
    TextView nameView;
    TextView idView;
    int playId;

    PlayPopupListener(PlayViewBinder owner, View itemView) {
        this.owner = owner;
        this.itemView = itemView;
        this.row=(TableRow) itemView.getParent();
        this.nameView=(TextView) row.findViewById(R.id.playname);
        this.idView = (TextView)row.findViewById(R.id.playid);
        // Integer.valueOf throws NumberFormatException if the id text is not an integer, so a
        // malformed row fails here at construction.
        this.playId=Integer.valueOf(idView.getText().toString());
    }

    @Override
    public final void onClick(View v) {
        // Sizes are converted from dp to pixels with rounding; at density 2 the popup is 240 by
        // 270 pixels.
        PopupWindow pw = new PopupWindow(owner.owner.playView,
                (int) (120 * AppGlobals.density + 0.5f),
                (int) (135 * AppGlobals.density + 0.5f));
        Drawable d=new ColorDrawable();
        d.setAlpha(0);
        pw.setBackgroundDrawable(d);

        LinearLayout linearLayout=(LinearLayout)owner.owner.playView.findViewById(R.id.operate_play_linearlayout);
        Button btnEmail=(Button)owner.owner.playView.findViewById(R.id.play_email_btn);
        Button btnDelete=(Button)owner.owner.playView.findViewById(R.id.play_delete_btn);
        Button btnRename=(Button)owner.owner.playView.findViewById(R.id.play_rename_btn);
        linearLayout.setBackgroundResource(R.drawable.savedplays_arrow_bottom_bg);
        linearLayout.setPadding(18, -10, 12, 5);

        // Width, height and the view's screen location are cached on the binder. For example, a
        // 100-pixel-wide view at screen x 300, y 800 with a 240 by 270 popup places the popup at x
        // 230, y 530.
        owner.tempWidth = pw.getWidth();
        owner.tempHeight = pw.getHeight();
        itemView.getLocationOnScreen(owner.location);
        owner.tempX = owner.location[0];
        owner.tempY = owner.location[1];

        pw.setTouchable(true);
        pw.setFocusable(true);

        // centre the popup horizontally above the clicked view
        pw.showAtLocation(itemView, Gravity.NO_GRAVITY,
                owner.tempX
                        - owner.tempWidth / 2
                        + itemView.getWidth() / 2,
                owner.tempY
                        - owner.tempHeight
        );
        pw.update();

        // Listeners are attached after the popup is shown; each one gets this row and the popup so
        // that it can dismiss the popup.
        btnEmail.setOnClickListener(new EmailPlayListener(this,pw));
        btnDelete.setOnClickListener(new DeletePlayListener(this,pw));
        btnRename.setOnClickListener(new RenamePlayListener(this,pw));
    }
}
