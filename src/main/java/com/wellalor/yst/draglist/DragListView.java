package com.wellalor.yst.draglist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 可拖动排序的列表: a long press picks a row up, the row follows the finger, and where it is let
 * go its DragListAdapter moves it to.
 */
public class DragListView extends ListView {

	private View dragView; // 被拖动的行
	private int dragPosition; // 被拖动行的位置
	private float downY;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				dragView = view;
				dragPosition = position;
				view.setAlpha(0.6f);
				// A surrounding ScrollView must not take the drag for a scroll.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		if (dragView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				dragView.setTranslationY(ev.getY() - downY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragView.setTranslationY(0);
				dragView.setAlpha(1f);
				dragView = null;
				if (ev.getAction() == MotionEvent.ACTION_UP) {
					((DragListAdapter) getAdapter()).move(dragPosition, positionAt((int) ev.getY()));
				}
				break;
		}
		return true;
	}

	/** The row under y: the first row above the list's top, the last one below its rows. */
	private int positionAt(int y) {
		int i = getChildCount() - 1;
		while (i > 0 && getChildAt(i).getTop() > y) {
			i--;
		}
		return getFirstVisiblePosition() + i;
	}
}
