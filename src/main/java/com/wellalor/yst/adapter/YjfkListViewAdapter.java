/*
 * Shows feedback entries, each with its content and time, in a list view, reusing row views
 * through a holder kept in the tag. The constructor also initializes ShareSDK with the given
 * context, so this runs each time an adapter is built. Item IDs are list positions.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.wellalor.yst.R;
import com.wellalor.yst.model.YjfkInfo;

import java.util.List;

public class YjfkListViewAdapter extends BaseAdapter {

	private List<YjfkInfo> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public YjfkListViewAdapter(Context context, List<YjfkInfo> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		// This call runs on every construction of the adapter, not just once.
		ShareSDK.initSDK(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, not values taken from the records.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian = null;
		if (convertView == null) {
			zujian = new Zujian();
			// Inflating with a null root means the layout's own root layout parameters are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.item_yjfklistview_item, null);
			zujian.title = (TextView) convertView.findViewById(R.id.ly_nr);
			zujian.info = (TextView) convertView.findViewById(R.id.ly_sj);
			convertView.setTag(zujian);

		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.title.setText(data.get(position).getFKNR());
		zujian.info.setText(data.get(position).getFKSJ());
		return convertView;
	}

	/**
	 * Holds the content and time text views of one row.
	 */
	public final class Zujian {
		public TextView title;
		public TextView info;
	}
}
