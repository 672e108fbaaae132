/*
 * ScrollView that calls a listener once when scrolling stops at the bottom edge, and stays silent
 * until the caller re-arms it through setIsScrollDone(false).
 */
package zzy.handan.trafficpolice.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滑动到底部加载 view
 */
public class LoadScrollView extends ScrollView {

	public LoadScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public LoadScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadScrollView(Context context) {
		super(context);
	}

	private OnScrollListener onScrollListener;

	public interface OnScrollListener {
		public void scrollOver();
	}

	/**
	 * Latch set when scrollOver fires, which stops repeated overscroll events at the bottom from
	 * triggering more loads.
	 */
	private boolean isScrollDone;

	/**
	 * Passing false re-arms the bottom trigger (for example, after more content has been loaded),
	 * and passing true suppresses it.
	 */
	public void setIsScrollDone(boolean isScrollDone) {
		this.isScrollDone = isScrollDone;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		// Fires once whenever the vertical scroll is clamped at its bottom bound, and only while a
		// listener is set.
		if (clampedY && scrollY > 0 && !isScrollDone && onScrollListener != null) {
			isScrollDone = true;
			onScrollListener.scrollOver();
		}
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

}
