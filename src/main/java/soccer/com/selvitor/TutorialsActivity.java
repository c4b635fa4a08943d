/*
 * Sets one TextView holding the tutorials string as the whole content, with no layout file and
 * nothing else set up.
 */
package soccer.com.selvitor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A plain screen with its title.
 */
public class TutorialsActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(R.string.tutorials_text);
		setContentView(title);
	}
}
