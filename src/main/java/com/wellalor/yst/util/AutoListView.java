package com.wellalor.yst.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a "more" row below the data rows. Reaching the bottom (or tapping the row) asks the
 * load listener for the next page, once, until onLoadComplete / onRefreshComplete. setResultSize
 * tells the size of the page just added: a page shorter than PAGE_SIZE is the last one.
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}

	/** The page size EcodeInfoActivity asks for. */
	public static final int PAGE_SIZE = 25;

	private OnLoadListener onLoadListener;
	/**
	 * hasMore starts false, so nothing loads until setResultSize reports a full page.
	 */
	private boolean loading, hasMore;
	private final TextView footer;

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 30, 0, 30);
		footer.setText("加载中...");
		// Not selectable and gives no item click. Taps reach its own click listener.
		addFooterView(footer, null, false);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				load();
			}
		});
		setOnScrollListener(this);
	}

	private void load() {
		// Stops a second request while one is pending, and any request after the last page.
		if (onLoadListener == null || loading || !hasMore) {
			return;
		}
		loading = true;
		footer.setText("加载中...");
		onLoadListener.onLoad();
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * Only clears the pending flag. The footer text changes through setResultSize.
	 */
	public void onRefreshComplete() {
		loading = false;
	}

	public void onLoadComplete() {
		loading = false;
	}

	public void setResultSize(int resultSize) {
		// With PAGE_SIZE 25, a page of 25 means more and 24 means last. A final page of exactly 25
		// costs one more request that returns nothing.
		hasMore = resultSize >= PAGE_SIZE;
		footer.setText(hasMore ? "加载更多" : "已全部加载");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// More than 1 because the footer counts as an item. A list with no data rows never loads
		// on scroll.
		if (totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			load();
		}
	}
}
