/*
 * Checks the name on the UI thread: an empty name gets a field error, a name that PlaySync reports
 * as taken gets another, and a failed lookup shows its message in a toast. Only after these checks
 * does a non-cancelable progress dialog appear and a background thread pass this screen's
 * SignUpHandler, the name and the password to PlaySync.signUp. prepareRoleDialog builds the final
 * dialog, and the handler and listeners reach the fields, dialogs and roles through the
 * package-private fields.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.ParseException;
import com.selvitor.coachbase.database.PlaySync;

/**
 * Signs up a new user: the name is checked here, then PlaySync.signUp runs off the UI thread and
 * SignUpHandler asks for the role.
 */
public class SignUpActivity extends Activity {
	Resources resources;
	String[] roles;
	EditText nameField;
	EditText passwordField;
	ProgressDialog progressDialog;
	Dialog roleDialog;
	SignUpHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		resources = getResources();
		roles = resources.getStringArray(R.array.roles);
		handler = new SignUpHandler(this);
		nameField = (EditText) findViewById(R.id.user_name);
		passwordField = (EditText) findViewById(R.id.password);
		nameField.setOnTouchListener(new ErrorClearTouchListener(this));

		findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed, so a name of only spaces counts as empty; the password is
				// taken as typed.
				final String name = nameField.getText().toString().trim();
				final String password = passwordField.getText().toString();
				if (name.length() == 0) {
					nameField.setError(resources.getString(R.string.name_required));
					return;
				}
				try {
					// Runs before the thread starts, so the lookup happens on the UI thread.
					if (PlaySync.isUsernameTaken(name)) {
						nameField.setError(resources.getString(R.string.name_taken));
						return;
					}
				} catch (ParseException e) {
					Toast.makeText(SignUpActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
					return;
				}
				progressDialog = new ProgressDialog(SignUpActivity.this, AlertDialog.THEME_HOLO_DARK);
				// It cannot be cancelled, so it stays until something else dismisses it.
				progressDialog.setCancelable(false);
				progressDialog.setMessage(resources.getString(R.string.loading));
				progressDialog.show();
				// name and password are final so the thread can capture them.
				new Thread() {
					@Override
					public void run() {
						PlaySync.signUp(handler, name, password);
					}
				}.start();
			}
		});
	}

	/**
	 * The dialog after choosing a coach's role; its Done button closes the screen.
	 */
	final void prepareRoleDialog() {
		// Each call builds a new dialog but does not show it. Since it cannot be cancelled, its
		// Done button is the only way out.
		roleDialog = new Dialog(this);
		roleDialog.setTitle(resources.getString(R.string.choose_role));
		roleDialog.setCancelable(false);
		Button done = new Button(this);
		done.setText(resources.getString(R.string.done));
		done.setOnClickListener(new SignUpDoneListener(this));
		roleDialog.setContentView(done);
	}
}
