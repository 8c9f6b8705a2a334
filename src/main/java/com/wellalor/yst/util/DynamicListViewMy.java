/*
 * Adapts the base list's listener so callers receive a DynamicListViewMy.
 */
package com.wellalor.yst.util;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same list as DynamicListView, with its listener typed on DynamicListViewMy.
 */
public class DynamicListViewMy extends DynamicListView {

	public interface DynamicListViewListener {
		boolean onRefreshOrMore(DynamicListViewMy listView, boolean isRefresh);
	}

	public DynamicListViewMy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This overloads rather than overrides the base setter: the wrapper forwards isRefresh and the
	 * listener's answer, and passes this instance instead of the base-typed argument.
	 */
	public void setOnMoreListener(final DynamicListViewListener onMoreListener) {
		setOnMoreListener(new DynamicListView.DynamicListViewListener() {
			@Override
			public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
				return onMoreListener.onRefreshOrMore(DynamicListViewMy.this, isRefresh);
			}
		});
	}
}
