/*
 * Two flags, refreshing and loadingMore, gate every request: ask sets one, updates that row's
 * label and calls the listener, and while either flag is set no further request of any kind goes
 * out. The caller must end each request with doneRefresh or doneMore, which clear the flag and
 * restore the label; until then the list stays locked.
 */
package com.wellalor.yst.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a refresh row above the data rows and a "more" row below them. Tapping a row (or
 * reaching the bottom, when set) asks the listener once, until doneRefresh / doneMore. The two
 * rows deliver no item clicks, so data rows start at position 1.
 */
public class DynamicListView extends ListView implements AbsListView.OnScrollListener {

	public interface DynamicListViewListener {
		boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh);
	}

	private DynamicListViewListener onMoreListener;
	private boolean doMoreWhenBottom = true;
	private boolean refreshing, loadingMore;
	private final TextView header, footer;

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, "刷新");
		footer = row(context, "加载更多");
		// Added with isSelectable false, so header and footer take no item clicks but still count
		// in positions and totals.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ask(true);
			}
		});
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ask(false);
			}
		});
		setOnScrollListener(this);
	}

	private static TextView row(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 30, 0, 30);
		tv.setText(text);
		return tv;
	}

	private void ask(boolean isRefresh) {
		if (onMoreListener == null || refreshing || loadingMore) {
			return;
		}
		if (isRefresh) {
			refreshing = true;
			header.setText("刷新中...");
		} else {
			loadingMore = true;
			footer.setText("加载中...");
		}
		onMoreListener.onRefreshOrMore(this, isRefresh);
	}

	public void setDoMoreWhenBottom(boolean doMoreWhenBottom) {
		this.doMoreWhenBottom = doMoreWhenBottom;
	}

	public void setOnMoreListener(DynamicListViewListener onMoreListener) {
		this.onMoreListener = onMoreListener;
	}

	public void doneRefresh() {
		refreshing = false;
		header.setText("刷新");
	}

	public void doneMore() {
		loadingMore = false;
		footer.setText("加载更多");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Header and footer make totalItemCount 2 for an empty list, hence the test for more than
		// 2. With 10 data rows the total is 12, so showing rows from 5 with 7 visible gives 12 >=
		// 12 and asks for more; the repeated scroll calls that follow are blocked by loadingMore.
		if (doMoreWhenBottom && totalItemCount > 2 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			ask(false);
		}
	}
}
