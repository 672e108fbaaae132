/*
 * A GridView that replaces the height measure spec it is given, so its height can grow to fit all
 * of its rows instead of being limited by the parent.
 */
package com.ixvitro.simplelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/*
 * 说明：当GridView嵌套在ScrollView等中的时候使用，就不会被限制高度进而出现只显示一行的情况。
 */
public class NoScrollGridView extends GridView {
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is 536870911, which is small enough for the size bits of a
		// MeasureSpec; AT_MOST lets the grid take as much of that height as its rows need.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
