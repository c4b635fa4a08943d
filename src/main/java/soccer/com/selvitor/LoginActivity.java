/*
 * Reads a name and password and, on submit, runs PlaySync.logIn on a new thread with the
 * activity's handler, which then acts on the message it gets back. The handler is created with the
 * activity on the main thread, so its messages run there and may show toasts and finish the
 * activity.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selvitor.coachbase.database.PlaySync;

/**
 * Logs in through PlaySync.logIn, off the UI thread; closes with RESULT_OK once logged in.
 */
public class LoginActivity extends Activity {
	EditText nameField;
	EditText passwordField;

	/**
	 * what 1: the login failed, with the reason; what 2: logged in.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Toast.makeText(LoginActivity.this, msg.getData().getString("REASON"), Toast.LENGTH_LONG).show();
			} else if (msg.what == 2) {
				setResult(RESULT_OK);
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		nameField = (EditText) findViewById(R.id.user_name);
		passwordField = (EditText) findViewById(R.id.password);

		findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed, but the password is sent exactly as typed.
				final String name = nameField.getText().toString().trim();
				final String password = passwordField.getText().toString();
				new Thread() {
					@Override
					public void run() {
						new PlaySync().logIn(handler, name, password);
					}
				}.start();
			}
		});
		findViewById(R.id.signup_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sign-up opens on top of this screen, which stays in the stack.
				startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
			}
		});
	}
}
