/*
 * Exercises MainActivity's switch-team button under Robolectric: its offline and logged-out
 * dialogs, the "Teams" list of the user's teams for the current sport with a trailing "Create a
 * team" row, and creating a team by name. Each test starts logged out with AppGlobals.sport at 2
 * and a fresh activity; signUp() and team() then write the user, Team rows and TeamUser links
 * straight into the in-process com.parse store, which is static and shared by every test, so names
 * carry a nanoTime tag. The list appears only after work posted back to the main looper, so
 * openTeamList idles and sleeps until it shows, and the create checks poll the store.
 */
package soccer.com.selvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.selvitor.coachbase.util.AppGlobals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The side panel's switch team button, the team list and the create-team dialog. */
@RunWith(RobolectricTestRunner.class)
public class SwitchTeamTest {
	private MainActivity activity;
	/**
	 * Set by signUp(); team() links teams to it and the tests look up TeamUser rows by it, so
	 * signUp() must run before either.
	 */
	private ParseUser user;

	@Before
	public void start() {
		// Each test starts with no session, which the logged-out check relies on.
		ParseUser.logOut();
		// The list filters on this sport: a team saved with sportNumber 1 is left out, and a
		// created team gets sportNumber 2.
		AppGlobals.sport = 2;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private void signUp() throws Exception {
		user = new ParseUser();
		user.setUsername("coach" + System.nanoTime());
		user.setPassword("pw");
		user.signUp();
	}

	/** A team of a sport that the user belongs to, made as another client would. */
	private ParseObject team(String name, int sport) throws Exception {
		ParseObject team = new ParseObject("Team");
		team.put("name", name);
		team.put("sportNumber", sport);
		team.save();
		ParseObject link = new ParseObject("TeamUser");
		link.put("team", team);
		link.put("user", user);
		// Links made here have permission 1, while the link the app writes for a team it creates
		// has permission 0.
		link.put("permission", 1);
		link.save();
		return team;
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void clickSwitch() {
		activity.findViewById(R.id.switchteam_btn).performClick();
		idle();
	}

	/** Clicks the switch team button and waits for a new team list dialog. */
	private AlertDialog openTeamList() throws Exception {
		// The dialog open before the click is remembered so a leftover "Teams" list from an
		// earlier open is not mistaken for the new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		clickSwitch();
		// Up to 250 rounds of idling and a 20 ms sleep, about 5 seconds, before failing with an
		// AssertionError.
		for (int i = 0; i < 250; i++) {
			idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// String.valueOf turns a missing title into "null", so untitled dialogs are skipped
			// instead of throwing.
			if (d != before && d != null && "Teams".equals(String.valueOf(shadowOf(d).getTitle())))
				return d;
			Thread.sleep(20);
		}
		throw new AssertionError("no team list");
	}

	private List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Rows are built fresh through the adapter and cast to CheckedTextView, the same view the
		// tests read for checked state.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((CheckedTextView) list.getAdapter().getView(i, null, list)).getText().toString());
		return names;
	}

	private void pick(AlertDialog dialog, int pos) {
		ListView list = dialog.getListView();
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
		idle();
	}

	private SharedPreferences config() {
		// The same "Config" file SidePanelPlaysTest opens with mode 0, the value of MODE_PRIVATE;
		// "team" holds the chosen team's objectId.
		return activity.getSharedPreferences("Config", Context.MODE_PRIVATE);
	}

	private void enterTeamName(String name) {
		// The create dialog's field is reached through MainActivity.playList.teamNameInput, and OK
		// is the positive button of the latest dialog.
		MainActivity.playList.teamNameInput.setText(name);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void pickTeamStoresIt() throws Exception {
		signUp();
		String tag = " " + System.nanoTime();
		ParseObject a = team("Lions" + tag, 2);
		ParseObject b = team("Tigers" + tag, 2);
		team("Bears" + tag, 1);
		// Storing Tigers' id beforehand is what marks its row checked when the list opens.
		config().edit().putString("team", b.getObjectId()).commit();

		AlertDialog dialog = openTeamList();
		// The progress dialog must be closed once the list is up.
		assertFalse(MainActivity.playList.progressDialog.isShowing());
		ListView list = dialog.getListView();
		// Bears is sport 1 and left out; the two sport-2 teams appear in the order they were
		// saved, then the create row.
		assertEquals(Arrays.asList("Lions" + tag, "Tigers" + tag, "Create a team"), names(list));
		assertTrue(((CheckedTextView) list.getAdapter().getView(1, null, list)).isChecked());
		assertFalse(((CheckedTextView) list.getAdapter().getView(0, null, list)).isChecked());

		pick(dialog, 0);
		// Picking row 0 replaces the stored id with Lions' id.
		assertEquals(a.getObjectId(), config().getString("team", null));
	}

	@Test
	public void createTeamSavesAndListsIt() throws Exception {
		signUp();
		String name = "Falcons " + System.nanoTime();
		AlertDialog dialog = openTeamList();
		// With no teams the list holds only the create row, so position 0 opens the create dialog.
		assertEquals(Arrays.asList("Create a team"), names(dialog.getListView()));
		pick(dialog, 0);
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, create);
		assertEquals("Create a team", String.valueOf(shadowOf(create).getTitle()));

		enterTeamName(name);
		ParseObject team = null;
		// Polls up to about 5 seconds for both the Team with that name and a TeamUser link for the
		// user.
		for (int i = 0; i < 250 && team == null; i++) {
			List<ParseObject> found = ParseQuery.<ParseObject>getQuery("Team").whereEqualTo("name", name).find();
			List<ParseObject> links = ParseQuery.<ParseObject>getQuery("TeamUser").whereEqualTo("user", user).find();
			if (!found.isEmpty() && !links.isEmpty())
				team = found.get(0);
			else
				Thread.sleep(20);
		}
		// The new team takes the current sport, becomes the stored team and is linked to the user
		// with permission 0.
		assertEquals(2, team.getInt("sportNumber"));
		assertEquals(team.getObjectId(), config().getString("team", null));
		ParseObject link = ParseQuery.<ParseObject>getQuery("TeamUser").whereEqualTo("user", user).find().get(0);
		assertEquals(team.getObjectId(), link.getParseObject("team").getObjectId());
		assertEquals(0, link.getInt("permission"));

		// Reopening lists the new team first and checked, since its id is now stored.
		ListView list = openTeamList().getListView();
		assertEquals(Arrays.asList(name, "Create a team"), names(list));
		assertTrue(((CheckedTextView) list.getAdapter().getView(0, null, list)).isChecked());
	}

	@Test
	public void offlineLoggedOutBlankAndClashingName() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network makes the app treat the device as offline; the original info is
		// kept to restore below.
		shadowOf(cm).setActiveNetworkInfo(null);
		clickSwitch();
		assertEquals(activity.getString(R.string.network_available),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		shadowOf(cm).setActiveNetworkInfo(online);
		// Online again but still logged out from start(), the button asks to log in or sign up.
		clickSwitch();
		assertEquals(activity.getString(R.string.login_or_signup),
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		signUp();
		String tag = " " + System.nanoTime();
		team("Golden Eagles" + tag, 2);
		AlertDialog dialog = openTeamList();
		// Row 1 is the create row, after the one team just made.
		pick(dialog, 1);
		// A blank name is dropped without a toast.
		enterTeamName("   ");
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		enterTeamName("Golden Eagles" + tag);
		// A name already used by the user's listed team is refused with the name_already_exist
		// toast.
		assertEquals(activity.getString(R.string.name_already_exist), ShadowToast.getTextOfLatestToast());
		// The short sleep gives any save the click set off time to land before counting.
		Thread.sleep(100);
		// One Team with that name and only the link team() made remain, so neither attempt saved
		// anything.
		assertEquals(1, ParseQuery.<ParseObject>getQuery("Team").whereEqualTo("name", "Golden Eagles" + tag).find().size());
		assertEquals(1, ParseQuery.<ParseObject>getQuery("TeamUser").whereEqualTo("user", user).find().size());
	}
}
