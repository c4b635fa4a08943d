/*
 * Opens the tutorials for a result under request code 4 when the private Config preferences mark
 * them as supported. Otherwise it shows a non-cancelable dialog saying the device is unsupported.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class OpenTutorialListener implements View.OnClickListener {
    final SportPanel owner;

    OpenTutorialListener(SportPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // A missing isSupportedTutorial key counts as supported, so the tutorials open until false
        // is stored.
        if (owner.context.getSharedPreferences("Config", Context.MODE_PRIVATE).getBoolean("isSupportedTutorial", true)) {
                owner.intent = new Intent(owner.context, TutorialsActivity.class);
                ((Activity) owner.context).startActivityForResult(owner.intent, 4);
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(owner.context, AlertDialog.THEME_HOLO_DARK)
                    .setCancelable(false)
                    .setTitle(owner.resources.getString(R.string.tips))
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(owner.resources.getString(R.string.device_unsupport))
                    .setPositiveButton(owner.resources.getString(R.string.ok), null);
            // The OK button has a null listener, so tapping it only dismisses the dialog.
            alertDialog.show();
        }
    }
}
