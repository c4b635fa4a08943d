/*
 * Drives the login, logout and sign-up screens under Robolectric against a Parse backend, checking
 * dialogs, toasts, started intents and result codes. Each test creates users whose names end in
 * System.nanoTime(), so names do not clash between runs. The @Before hook logs out, so no session
 * carries from one test into the next. Helpers fill the user_name and password fields, press
 * dialog buttons and then drain the main looper, and poll with a bounded wait for work that
 * finishes in the background.
 */
package soccer.com.selvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginSignUpTest {
	@Before
	public void logOut() {
		ParseUser.logOut();
	}

	@Test
	public void loginButtonLogsOutOrOpensLogin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// newUser returns with nobody logged in, so this explicit logIn is what makes the login
		// button take its logout branch.
		String name = newUser("pw");
		ParseUser.logIn(name, "pw");
		main.findViewById(R.id.login_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.logout), shadowOf(dialog).getMessage().toString());
		// clickOk drains the main looper, so the logout done by the OK handler has run before the
		// null check.
		clickOk(dialog);
		assertNull(ParseUser.getCurrentUser());

		// Once logged out, the same button skips the dialog and starts LoginActivity for result
		// with request code 2.
		main.findViewById(R.id.login_btn).performClick();
		assertStartsLogin(shadowOf(main).getNextStartedActivityForResult(), 2);

		// The sync button asks to log in first; its OK opens the login screen the same way.
		main.findViewById(R.id.switchteam_btn).performClick();
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		assertStartsLogin(shadowOf(main).getNextStartedActivityForResult(), 2);
		// Unlike the sync-button path, this dialog's OK starts LoginActivity with a plain start,
		// so it is read with getNextStartedActivity and not from the for-result queue.
		MainActivity.playList.showLoginAccountDialog();
		clickOk(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// Drops leftover started intents, so the final null check reflects only what the offline
		// click starts.
		shadowOf(main).clearNextStartedActivities();
		// With a null active network the app sees no connection, and the login button shows the
		// network message instead of starting anything.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.findViewById(R.id.login_btn).performClick();
		assertEquals(main.getString(R.string.network_available),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void loginLogsInAndCloses() throws Exception {
		String name = newUser("secret");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, name, "secret");
		// The login finishes in the background, so the test polls until the activity is finishing
		// instead of asserting right after the click.
		waitFor(() -> login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(name, ParseUser.getCurrentUser().getString("username"));

		// From the login screen, the sign-up button starts SignUpActivity with a plain start.
		login.findViewById(R.id.signup_btn).performClick();
		assertEquals(SignUpActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signUpAsCoachShowsRoleDialogWhoseDoneCloses() throws Exception {
		String name = "coach" + System.nanoTime();
		// Role list item 1 stores role true and keeps the activity open behind a second dialog.
		SignUpActivity signUp = signUpAndChoose(name, 1);
		assertTrue(storedUser(name).getBoolean("role"));
		assertTrue(signUp.roleDialog.isShowing());
		assertFalse(signUp.isFinishing());
		assertEquals(signUp.roleDialog, ShadowDialog.getLatestDialog());
		// Done is found as the first child of the dialog's content view, so a change to that
		// dialog's layout breaks this lookup.
		Button done = (Button) ((ViewGroup) signUp.roleDialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(signUp.getString(R.string.done), done.getText().toString());
		done.performClick();
		assertTrue(signUp.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
	}

	@Test
	public void signUpAsPlayerClosesWithResult1() throws Exception {
		String name = "player" + System.nanoTime();
		// Item 0 stores role false and, unlike the coach path, finishes at once with result code 1
		// rather than RESULT_OK.
		SignUpActivity signUp = signUpAndChoose(name, 0);
		assertFalse(storedUser(name).getBoolean("role"));
		assertTrue(signUp.isFinishing());
		assertEquals(1, shadowOf(signUp).getResultCode());
	}

	@Test
	public void wrongPasswordEmptyNameAndTakenName() throws Exception {
		String name = newUser("right");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(login, name, "wrong");
		// The toast only appears once the background login has failed, hence the poll.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(" Password  Incorrect !", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(ParseUser.getCurrentUser());

		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		// A name made only of spaces is rejected with the name_required error on the field.
		submit(signUp, "  ", "pw");
		assertEquals(signUp.getString(R.string.name_required), signUp.nameField.getError().toString());
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (1,1) is enough to clear the error; no UP event is sent.
		signUp.nameField.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNull(signUp.nameField.getError());

		// Reusing the newUser name hits the taken-name check; progressDialog staying null shows
		// sign-up never reached its progress stage, and nobody ends up logged in.
		submit(signUp, name, "pw");
		assertEquals(signUp.getString(R.string.name_taken), signUp.nameField.getError().toString());
		assertNull(signUp.progressDialog);
		assertNull(ParseUser.getCurrentUser());
	}

	/**
	 * signUp makes the new user current, so it logs out again before returning; callers then
	 * choose whether to log in.
	 */
	private static String newUser(String password) throws Exception {
		ParseUser user = new ParseUser();
		String name = "user" + System.nanoTime();
		user.setUsername(name);
		user.setPassword(password);
		user.signUp();
		ParseUser.logOut();
		return name;
	}

	private static ParseUser storedUser(String name) throws Exception {
		// get(0) throws if the backend holds no such user, which fails the test instead of
		// returning null.
		return ParseUser.getQuery().whereEqualTo("username", name).find().get(0);
	}

	/**
	 * Submits, expects the progress dialog to show at once, waits for it to hide, then expects the
	 * role dialog with the user already logged in; role is the list position clicked.
	 */
	private static SignUpActivity signUpAndChoose(String name, int role) throws Exception {
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		submit(signUp, name, "pw");
		assertTrue(signUp.progressDialog.isShowing());
		waitFor(() -> !signUp.progressDialog.isShowing());
		AlertDialog roles = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(signUp.getString(R.string.choose_role), shadowOf(roles).getTitle().toString());
		assertEquals(name, ParseUser.getCurrentUser().getString("username"));
		shadowOf(roles).clickOnItem(role);
		return signUp;
	}

	/**
	 * Login and sign-up layouts share the user_name, password and submit_btn ids, so one helper
	 * fills either screen.
	 */
	private static void submit(Activity screen, String name, String password) {
		((EditText) screen.findViewById(R.id.user_name)).setText(name);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.submit_btn).performClick();
	}

	private static void assertStartsLogin(IntentForResult started, int code) {
		assertNotNull(started);
		assertEquals(LoginActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(code, started.requestCode);
	}

	/**
	 * Idling the main looper after the click runs any work the OK handler posted before the caller
	 * asserts.
	 */
	private static void clickOk(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls up to 250 times with 20 ms sleeps, about five seconds, idling the main looper before
	 * each check so posted callbacks run; on timeout it throws AssertionError.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
