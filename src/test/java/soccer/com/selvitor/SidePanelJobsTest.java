/*
 * Checks the side-panel buttons of MainActivity that start other screens or intents: tutorials,
 * contact, rating, player settings, court change and sport switching. Each test builds a fresh
 * MainActivity with sport 2 and the Default court, and @After puts those static AppGlobals values
 * back for later test classes. Clicks and dialog confirmations idle the main looper so posted work
 * runs before the asserts. Settings are seeded and read in the "Config" SharedPreferences, and
 * started screens are checked by class and request code.
 */
package soccer.com.selvitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvitor.coachbase.util.AppGlobals;
import com.selvitor.coachbase.util.JsonFileStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SidePanelJobsTest {
	/**
	 * The market page URI expected from both the rate button and the rating prompt.
	 */
	private static final String MARKET = "market://details?id=soccer.com.selvitor";
	private MainActivity main;

	@Before
	public void start() {
		AppGlobals.sport = 2;
		AppGlobals.playType = "Default";
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Tests here change the static sport and playType, so they are reset for other tests.
	 */
	@After
	public void restore() {
		AppGlobals.sport = 2;
		AppGlobals.playType = "Default";
	}

	private SharedPreferences config() {
		return main.getSharedPreferences("Config", 0);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void yes(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the next for-result start and checks its target class and request code.
	 */
	private IntentForResult startedFor(Class<?> screen, int code) {
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(code, started.requestCode);
		return started;
	}

	/**
	 * Email and rating intents come wrapped in a chooser; this returns the inner intent.
	 */
	private Intent chooserTarget() {
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void tutorialsOpenUnlessUnsupported() {
		// With no isSupportedTutorial key the screen opens just as with true; only false blocks
		// it, with request code 4 otherwise.
		click(R.id.tutorials_btn);
		startedFor(TutorialsActivity.class, 4);
		config().edit().putBoolean("isSupportedTutorial", true).commit();
		click(R.id.tutorials_btn);
		startedFor(TutorialsActivity.class, 4);

		config().edit().putBoolean("isSupportedTutorial", false).commit();
		click(R.id.tutorials_btn);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.device_unsupport), shadowOf(dialog).getMessage().toString());
		// The positive button only closes the notice.
		yes(dialog);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void contactUsSendsEmailToSupport() {
		click(R.id.contactUs_btn);
		Intent email = chooserTarget();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "support@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Coaching Board - Android", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void rateOpensMarketPageOrToastsWithoutApp() {
		click(R.id.rate_btn);
		Intent market = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(MARKET, market.getDataString());

		// With checkActivities on, Robolectric throws ActivityNotFoundException when nothing
		// handles an intent, and the rate button then shows a toast.
		shadowOf(main.getApplication()).checkActivities(true);
		click(R.id.rate_btn);
		assertEquals(main.getString(R.string.unable_find_app), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tenthSaveAsksForRatingAndYesOpensMarket() {
		// Seeded at 10, one save raises the count to 11 and shows the rating prompt, whose
		// positive button opens the market page through a chooser.
		config().edit().putInt("times", 10).commit();
		click(R.id.save_play_btn);
		assertEquals(11, config().getInt("times", 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.like_coachbase), shadowOf(dialog).getMessage().toString());
		yes(dialog);
		assertEquals(MARKET, chooserTarget().getDataString());
	}

	@Test
	public void playerSettingOpensForResult() {
		click(R.id.playersetting);
		startedFor(PlayerSetting.class, 5);
	}

	/**
	 * NATIVE graphics makes draw() produce real pixels for fieldColour() to sample.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void changeCourtSetsPlayTypeOrCloses() throws Exception {
		click(R.id.court_btn);
		ChangeCourtActivity court = openCourt();
		court.findViewById(R.id.play_type_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 is the Out of Bound court; choosing and confirming it sets playType, finishes
		// with RESULT_OK and changes the sampled field colour.
		shadowOf(dialog).clickOnItem(1);
		yes(dialog);
		assertEquals("Out of Bound", AppGlobals.playType);
		assertEquals(Activity.RESULT_OK, shadowOf(court).getResultCode());
		assertTrue(court.isFinishing());
		assertEquals(Color.rgb(0, 100, 0), fieldColour());
		// Saved now so the file records the Out of Bound court for the check at the end.
		MainActivity.getPlayManager().saveSteps("Corner", MainActivity.getCurrentPlay());

		// Back to index 0: the field is the default one again.
		click(R.id.court_btn);
		court = openCourt();
		court.findViewById(R.id.play_type_btn).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		yes(dialog);
		assertEquals("Default", AppGlobals.playType);
		assertEquals(Color.rgb(34, 139, 34), fieldColour());

		click(R.id.court_btn);
		court = openCourt();
		// Closing without a choice gives result 1 and leaves playType as it was.
		court.findViewById(R.id.close_btn).performClick();
		assertEquals(1, shadowOf(court).getResultCode());
		assertTrue(court.isFinishing());
		assertEquals("Default", AppGlobals.playType);

		// The play saved on the "Out of Bound" court shows that court again.
		MainActivity.getPlayManager().loadFromJson("Corner_0000000000_0.cb");
		// Loading Corner above switched playType and the field back to the court it was saved
		// with.
		assertEquals("Out of Bound", AppGlobals.playType);
		assertEquals(Color.rgb(0, 100, 0), fieldColour());
	}

	private ChangeCourtActivity openCourt() {
		// Checks request code 3, then builds the court screen with that intent.
		return Robolectric.buildActivity(ChangeCourtActivity.class, startedFor(ChangeCourtActivity.class, 3).intent)
				.setup().get();
	}

	private int fieldColour() {
		FieldView field = MainActivity.fieldView;
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		// Laid out at 100×100 and drawn onto a bitmap; the pixel at (2,2) stands for the field
		// colour.
		field.layout(0, 0, 100, 100);
		field.draw(new Canvas(bitmap));
		return bitmap.getPixel(2, 2);
	}

	@Test
	public void sportRowSwitchesSportAndRestartKeepsIt() throws Exception {
		// Seeds a team, a saved play and a non-default court, so their state after a sport switch
		// can be checked.
		config().edit().putString("team", "Lions").commit();
		new JsonFileStore(main).save("Drill_abcdefghij_0.cb", new JSONObject("{}"));
		AppGlobals.playType = "Out of Bound";
		// Soccer is checked; choosing it again or cancelling changes nothing.
		assertEquals(1, chooseSport().getListView().getCheckedItemPosition());
		// Each chooseSport call opens a new single-choice dialog; Soccer sits at position 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		chooseSport().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("Lions", config().getString("team", null));
		assertEquals(45, MainActivity.playerView.getPlayerInfo().getX().length);

		// Position 0 is Basketball: picking it stores sportname 1, updates the title and icon,
		// drops the team, resets playType and rebuilds the board.
		shadowOf(chooseSport()).clickOnItem(0);
		assertEquals(1, config().getInt("sportname", 0));
		assertEquals("Basketball", ((TextView) main.findViewById(R.id.sport_title)).getText().toString());
		ImageView icon = (ImageView) main.findViewById(R.id.sport_icon);
		assertEquals(R.drawable.multiball_normal1, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertFalse(config().contains("team"));
		assertEquals("Default", AppGlobals.playType);
		int[] x = MainActivity.playerView.getPlayerInfo().getX();
		// 12 a team and the ball; 5 of each team on the field.
		assertEquals(25, x.length);
		// For 25 slots, team one has 0–4 on the field and 5–11 on the bench, team two has 12–16 on
		// the field, and 24 is the ball; so 4, 16 and 24 are on the field and 5 is at -500.
		assertTrue(x[4] > 0 && x[16] > 0 && x[24] > 0);
		assertEquals(-500, x[5]);
		assertEquals(1, ((ListView) main.findViewById(R.id.plays_list)).getAdapter().getCount());
		MainActivity.getPlayManager().saveSteps("Hoop", MainActivity.getCurrentPlay());
		// Plays saved after the switch record sportName 1.
		assertEquals(1, new JsonFileStore(main).load("Hoop_0000000000_0.cb").getInt("sportName"));

		// A new MainActivity reads the sport back from preferences, so Basketball survives a
		// restart; choosing Soccer then restores 45 slots.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Basketball", ((TextView) main.findViewById(R.id.sport_title)).getText().toString());
		assertEquals(25, MainActivity.playerView.getPlayerInfo().getX().length);
		shadowOf(chooseSport()).clickOnItem(1);
		assertEquals("Soccer", ((TextView) main.findViewById(R.id.sport_title)).getText().toString());
		assertEquals(45, MainActivity.playerView.getPlayerInfo().getX().length);
	}

	private AlertDialog chooseSport() {
		click(R.id.sport_linearlayout);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
