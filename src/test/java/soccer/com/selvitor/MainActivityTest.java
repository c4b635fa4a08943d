/*
 * Builds MainActivity under Robolectric and checks the default soccer start: the sport title, that
 * every side-panel control exists, and the starting player layout read from the static playerView.
 */
package soccer.com.selvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.coachbase.coach.serializable.PlayerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startShowsSidePanelAndDefaultPlayers() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("Soccer", ((TextView) activity.findViewById(R.id.sport_title)).getText().toString());
		for (int id : new int[] { R.id.login_btn, R.id.tutorials_btn, R.id.contactUs_btn, R.id.save_play_btn,
				R.id.playersetting, R.id.viewall_plays_btn, R.id.switchteam_btn, R.id.rate_btn, R.id.plays_list,
				R.id.court_btn }) {
			assertNotNull(activity.findViewById(id));
		}
		// With team one at indexes 0–21 and team two from 22, index 11 is team one's first bench
		// slot, expected at -500, and 22 is team two's first field slot, expected on the field.
		PlayerInfo players = MainActivity.playerView.getPlayerInfo();
		// 22 a team and the ball; 11 of each team on the field, the rest on the bench.
		assertEquals(45, players.getX().length);
		assertEquals("1", players.getPlayernumber()[0]);
		assertEquals(-500, players.getX()[11]);
		assertEquals(true, players.getX()[22] > 0);
	}
}
