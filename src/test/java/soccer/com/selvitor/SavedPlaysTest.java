/*
 * Tests the saved-plays screen opened from MainActivity's view-all button: list order,
 * case-sensitive search, opening a play, sharing, deleting, renaming, and the side list rebuilt
 * after Done. Setup saves three empty plays and back-dates their files so alpha is oldest and
 * gamma newest, and the list is expected newest first. Helpers read rows through the adapter,
 * drive the per-row popup, and compare the sorted .cb files in the files directory. Several tests
 * act under a search filter to check that filtered row positions still reach the right file.
 */
package soccer.com.selvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.selvitor.coachbase.model.AnimationStep;
import com.selvitor.coachbase.util.AppGlobals;

import java.io.File;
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

@RunWith(RobolectricTestRunner.class)
public class SavedPlaysTest {
	/**
	 * main is built for each test; screen and started are set by open().
	 */
	MainActivity main;
	SavedPlays screen;
	Intent started;

	@Before
	public void start() throws Exception {
		ParseUser.logOut();
		AppGlobals.sport = 2;
		AppGlobals.playType = "Default";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Oldest first; each play's court type marks it.
		play("alpha", "0000000000", 3);
		play("beta", "0000000000", 2);
		play("gamma", "0000000000", 1);
	}

	private String play(String name, String id, int age) throws Exception {
		// playType is written into the saved file, so each play records its own court type; it is
		// set back to Default afterwards.
		AppGlobals.playType = name;
		MainActivity.getPlayManager().saveSteps(name, new ArrayList<AnimationStep>());
		AppGlobals.playType = "Default";
		File file = new File(main.getFilesDir(), name + "_" + id + "_0.cb");
		// saveSteps writes under the 0000000000 id; the rename gives the file the requested id,
		// and for that same id it renames onto itself.
		new File(main.getFilesDir(), name + "_0000000000_0.cb").renameTo(file);
		// Back-dates by age minutes, so age 3 gives a time 180000 ms before now.
		file.setLastModified(System.currentTimeMillis() - age * 60000L);
		return file.getName();
	}

	private void open() {
		main.findViewById(R.id.viewall_plays_btn).performClick();
		// Robolectric only records the started intent, so the screen is built here with that same
		// intent.
		started = shadowOf(main).getNextStartedActivityForResult().intent;
		screen = Robolectric.buildActivity(SavedPlays.class, started).setup().get();
	}

	private List<String> rows() {
		List<String> names = new ArrayList<String>();
		ListView list = screen.playList;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Each row's hidden playid holds its position, and this checks it equals i, filtered
			// or not.
			assertEquals(View.GONE, row.findViewById(R.id.playid).getVisibility());
			assertEquals(String.valueOf(i), ((TextView) row.findViewById(R.id.playid)).getText().toString());
			names.add(((TextView) row.findViewById(R.id.playname)).getText().toString());
		}
		return names;
	}

	private void search(String text) {
		screen.searchField.setText(text);
		// Idling lets the text change reach the list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Opens row pos's popup and clicks one of its buttons.
	private void option(int pos, int button) {
		ListView list = screen.playList;
		list.getAdapter().getView(pos, null, list).findViewById(R.id.playsetting).performClick();
		// The popup's buttons are looked up in screen.contentView, not in the row.
		screen.contentView.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void rename(int pos, String name) {
		option(pos, R.id.play_rename_btn);
		// The rename dialog's view is the EditText itself.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> files() {
		// Sorted so comparisons do not depend on directory order.
		String[] names = main.getFilesDir().list((d, n) -> n.endsWith(".cb"));
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	private void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
		// The same bounded poll as in the other tests, about five seconds, idling before each
		// sleep.
		for (int i = 0; i < 250 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	@Test
	public void viewAllListsNewestFirst() {
		main.findViewById(R.id.viewall_plays_btn).performClick();
		// peek leaves the intent queued so open() can still take it; the request code is 1.
		assertEquals(1, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		open();
		assertEquals(Arrays.asList("gamma", "beta", "alpha"), rows());
		assertEquals(Arrays.asList("gamma_0000000000_0.cb", "beta_0000000000_0.cb", "alpha_0000000000_0.cb"),
				AppGlobals.playNames);
	}

	@Test
	public void searchFiltersCaseSensitiveAndClearRestores() {
		open();
		// The field only becomes focusable in touch mode after a touch.
		assertFalse(screen.searchField.isFocusableInTouchMode());
		screen.searchField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(screen.searchField.isFocusableInTouchMode());
		// 'ta' appears only in beta; 'Beta' matches nothing because matching is case sensitive.
		search("ta");
		assertEquals(Arrays.asList("beta"), rows());
		assertEquals(Arrays.asList("beta_0000000000_0.cb"), AppGlobals.playNames);
		search("Beta");
		assertEquals(0, rows().size());
		search("");
		assertEquals(Arrays.asList("gamma", "beta", "alpha"), rows());
	}

	@Test
	public void tapOpensPlayOnBoardAndCloses() {
		open();
		// Only alpha contains 'lph', so row 0 under the filter is alpha, though it is last when
		// unfiltered.
		search("lph");
		ListView list = screen.playList;
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Opening sets playType from the court type alpha was saved with, shows the control panel
		// and finishes with result 1.
		assertEquals("alpha", AppGlobals.playType);
		assertEquals(1, MainActivity.getCurrentPlay().size());
		assertEquals(View.VISIBLE, MainActivity.controlPanel.getVisibility());
		assertEquals(1, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emailSharesLinkAndMakesPlayPublic() throws Exception {
		ParseUser user = new ParseUser();
		user.setUsername("coach" + System.nanoTime());
		user.setPassword("pw");
		user.signUp();
		final ParseObject remote = new ParseObject("Play");
		remote.put("privacy", true);
		remote.save();
		// Age 0 makes delta the newest file, and its id is the backend Play's objectId, which the
		// shared link carries.
		play("delta", remote.getObjectId(), 0);
		open();
		search("lt");
		option(0, R.id.play_email_btn);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("delta", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("plays/" + remote.getObjectId()));
		// The privacy change runs in the background, so the test polls the object until it reads
		// false.
		waitFor(() -> Boolean.FALSE.equals(remote.get("privacy")));
	}

	@Test
	public void deleteWhileFilteredRemovesFileAndBackendPlay() throws Exception {
		ParseUser user = new ParseUser();
		user.setUsername("coach" + System.nanoTime());
		user.setPassword("pw");
		user.put("role", true);
		user.signUp();
		final ParseObject remote = new ParseObject("Play");
		remote.save();
		final String id = remote.getObjectId();
		// delta carries a real backend id, so deleting it must also remove that Play row.
		play("delta", id, 5);
		open();
		search("lt");
		option(0, R.id.play_delete_btn);
		// Row 0 under the 'lt' filter is delta, not gamma; only delta's file is gone and the list
		// comes back unfiltered.
		assertEquals(Arrays.asList("alpha_0000000000_0.cb", "beta_0000000000_0.cb", "gamma_0000000000_0.cb"), files());
		assertEquals(Arrays.asList("gamma", "beta", "alpha"), rows());
		waitFor(() -> ParseQuery.getQuery("Play").whereEqualTo("objectId", id).find().isEmpty());
	}

	@Test
	public void renameChecksNameThenRenamesKeepingSuffix() {
		open();
		search("et");
		// A blank name changes nothing, an existing name shows a toast, and a name with a space
		// and '!' shows an 'Invalid play name' dialog; none of them touch the files.
		rename(0, "  ");
		rename(0, "alpha");
		assertEquals(main.getString(R.string.name_already_exist), ShadowToast.getTextOfLatestToast());
		rename(0, "be ta!");
		assertEquals("Invalid play name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(Arrays.asList("alpha_0000000000_0.cb", "beta_0000000000_0.cb", "gamma_0000000000_0.cb"), files());
		// The new name keeps the _0000000000_0.cb suffix, and omega keeps beta's place between
		// gamma and alpha.
		rename(0, "omega");
		assertEquals(Arrays.asList("alpha_0000000000_0.cb", "gamma_0000000000_0.cb", "omega_0000000000_0.cb"), files());
		assertEquals(Arrays.asList("gamma", "omega", "alpha"), rows());
	}

	@Test
	public void doneReturnsAndSideListIsRebuilt() {
		open();
		// Deletes row 0, which is gamma, then filters down to beta before leaving.
		option(0, R.id.play_delete_btn);
		search("et");
		screen.findViewById(R.id.done_btn).performClick();
		assertEquals(1, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
		// The result is handed to MainActivity by hand, because Robolectric does not deliver it.
		shadowOf(main).receiveResult(started, 1, new Intent());
		ListView side = (ListView) main.findViewById(R.id.plays_list);
		// The side list is rebuilt from all remaining plays, not the filtered view, newest first,
		// with playid equal to position.
		assertEquals(2, side.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			View row = side.getAdapter().getView(i, null, side);
			assertEquals(i == 0 ? "beta" : "alpha", ((TextView) row.findViewById(R.id.playname)).getText().toString());
			assertEquals(String.valueOf(i), ((TextView) row.findViewById(R.id.playid)).getText().toString());
		}
		assertEquals(Arrays.asList("beta_0000000000_0.cb", "alpha_0000000000_0.cb"), AppGlobals.playNames);
	}
}
