/*
 * Records where a touch went down only if the list was at its top. On release more than 60dp
 * lower, and when not already loading, it sets loading, redraws with the loading text and calls
 * the SyncCallback once. The loading text stays until stopLoading. Every event is still passed to
 * ListView, so normal scrolling keeps working.
 */
package soccer.com.selvitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that calls its SyncCallback when pulled down from the top, and shows a loading line
 * until stopLoading().
 */
public class PullDownListView extends ListView {
	private SyncCallback callback;
	private float downY = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	boolean loading;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextSize(16 * getResources().getDisplayMetrics().density);
	}

	final void setSyncCallback(SyncCallback callback) {
		this.callback = callback;
	}

	final void stopLoading() {
		loading = false;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// At the top means the list is empty, or the first row is showing and has not scrolled
		// above the edge.
		boolean atTop = getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// -1 marks a touch that started below the top; its release is then ignored.
			downY = atTop ? event.getY() : -1;
		} else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
			// Example: at density 2 the finger must travel more than 120 pixels; while loading,
			// further pulls do nothing.
			if (!loading && event.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
				loading = true;
				invalidate();
				// setSyncCallback must have run before the first pull that qualifies.
				callback.onSync();
			}
			downY = -1;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (loading) {
			// Drawn at x 10 with its baseline one text height plus 4 pixels down, over the rows.
			canvas.drawText(getResources().getString(R.string.loading), 10, paint.getTextSize() + 4, paint);
		}
	}
}
