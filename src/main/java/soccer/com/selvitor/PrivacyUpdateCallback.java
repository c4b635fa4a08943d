/*
 * Completes EmailShareListener's Play query. If anything matched, the first object's privacy is
 * set to false and saved in the background; the exception argument is not examined.
 */
package soccer.com.selvitor;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class PrivacyUpdateCallback implements FindCallback<ParseObject> {
    final EmailShareListener listener;

	PrivacyUpdateCallback(EmailShareListener listener) {
        this.listener = listener;
	}
    @Override
	public final void done(List<ParseObject> list, ParseException e) {
		if (list.size() > 0) {
			list.get(0).put("privacy", false);
			list.get(0).saveInBackground();
		}
	}
}
