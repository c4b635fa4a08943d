package soccer.com.selvitor;

import com.parse.ParseObject;
import com.parse.h;

import java.util.List;

final class PrivacyUpdateCallback extends h<ParseObject> {
    final EmailShareListener listener;

	PrivacyUpdateCallback(EmailShareListener listener) {
        this.listener = listener;
	}
    @Override
	public final void a(List<ParseObject> list) {
		// Only the first matched object is touched. An empty list leaves everything as it was.
		if (list.size() > 0) {
			list.get(0).a("privacy", false);
			list.get(0).t();
		}
	}
}
