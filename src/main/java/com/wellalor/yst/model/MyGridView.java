/*
 * A GridView that lays out all of its rows at full height instead of scrolling inside its own
 * bounds. This lets a grid sit inside another scrolling container and show every item.
 */
package com.wellalor.yst.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置不滚动
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Integer.MAX_VALUE >> 2 is 536870911, which fits the size bits of a measure spec. With
		// AT_MOST the grid may take as much height as all its rows need, so it never scrolls
		// itself.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}
}
