package com.wellalor.yst.draglist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalor.yst.R;

import java.util.ArrayList;

/**
 * 功能：可拖动列表的适配器. One text row per entry; move() puts a dropped row in its new place.
 */
public class DragListAdapter extends BaseAdapter {

	private Context context = null; // 运行上下文
	private ArrayList<String> list;

	public DragListAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drag_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.drag_list_item_text)).setText(list.get(position));
		return convertView;
	}

	/** Moves the row at from to to; the rows between shift by one to make room. */
	public void move(int from, int to) {
		if (from == to) {
			return;
		}
		list.add(to, list.remove(from));
		notifyDataSetChanged();
	}
}
