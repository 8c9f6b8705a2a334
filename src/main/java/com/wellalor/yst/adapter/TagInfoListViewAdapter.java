/*
 * Shows each TagInfo as a row of number, tag text and count. Rows are inflated once and then
 * reused, with their three TextViews cached in a TagItem kept in the view's tag. The constructor
 * stores the list reference it is given, replacing the empty initial list, so the row count
 * follows that list.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.model.TagInfo;

import java.util.ArrayList;

/*
 * 标签信息列表
 * */
public class TagInfoListViewAdapter extends BaseAdapter {

	private Context context = null;
	private ArrayList<TagInfo> tagInfoList = new ArrayList<TagInfo>();

	public TagInfoListViewAdapter(Context context, ArrayList<TagInfo> tagInfoList) {
		this.context = context;
		this.tagInfoList = tagInfoList;
	}

	/* 在下面实现ListView里元素的显示 */

	@Override
	public int getCount() {
		return tagInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched before the reuse check because both branches bind from it.
		TagInfo tagInfo = tagInfoList.get(position);
		TagItem tagItem = null;

		if (convertView == null) {
			tagItem = new TagItem();
			LayoutInflater inflater = LayoutInflater.from(context);
			// Inflated against the parent without attaching, so the row's XML layout attributes
			// are applied and the ListView adds the view itself.
			convertView = inflater.inflate(R.layout.activity_taginfolistview_item, parent, false);
			tagItem.tagNum = (TextView) convertView.findViewById(R.id.tagnum);
			tagItem.tagInfo = (TextView) convertView.findViewById(R.id.taginfo);
			tagItem.tagCount = (TextView) convertView.findViewById(R.id.tagcount);
			convertView.setTag(tagItem);
		} else {
			tagItem = (TagItem) convertView.getTag();
		}

		tagItem.tagNum.setText(tagInfo.getNum());
		tagItem.tagInfo.setText(tagInfo.getTag());
		tagItem.tagCount.setText(tagInfo.getCount());
		return convertView;
	}

	/**
	 * Cache of the three TextViews so a reused row skips findViewById.
	 */
	class TagItem {
		TextView tagNum;
		TextView tagInfo;
		TextView tagCount;
	}

}
