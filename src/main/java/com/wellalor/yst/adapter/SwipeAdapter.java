/*
 * Binds card names into swipeable rows made of a full-width left part and a right part of fixed
 * width. The edit icon opens CreateCardActivity with the card serialized under "tmxx", the share
 * icon hands the card's image to CardAdapter.share, and taps on the right part go to whichever
 * listener setOnRightItemClickListener registered last. getPositionForSection maps an uppercase
 * letter to the first card whose sort letters start with it.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.card.CreateCardActivity;
import com.wellalor.yst.model.CardInfo;

import java.util.List;

public class SwipeAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<CardInfo> data  = null;
	/**
	 * Width in pixels given to the right part of every row.
	 */
	private int mRightWidth = 0;

	/**
	 * 单击事件监听器
	 */
	private onRightItemClickListener mListener = null;

	public interface onRightItemClickListener {
		void onRightItemClick(View v,int position);
	}

	public SwipeAdapter(Context context, List<CardInfo> cards , int rightWidth){
		mContext = context;
		data = cards;
		mRightWidth = rightWidth;

	}

	/**
	 * 获取数量
	 */
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取View
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder  holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.four_item_card_view, parent, false);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.tv_title= (TextView) convertView.findViewById(R.id.four_item_card_text);
			holder.edit = (ImageView)convertView.findViewById(R.id.card_four_bianji);
			holder.share = (ImageView)convertView.findViewById(R.id.card_four_fenxiang);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Params are reset on each bind, so reused rows all get the same split; they are
		// LinearLayout params, so both parts must sit directly in a LinearLayout.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		holder.tv_title.setText(data.get(position).getN());
		/**
		 * 设置右侧按钮
		 */
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener registered, a tap on the right part does nothing.
				if (mListener != null) {
					mListener.onRightItemClick(v,position);
				}
			}
		});
		/**
		 * 设置编辑按钮
		 */
		holder.edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CardInfo card= data.get(position);
				Intent intent = new Intent(mContext,CreateCardActivity.class);
				Bundle bundle = new Bundle();
				// Passes the whole card, so CardInfo must be Serializable for this to compile.
				bundle.putSerializable("tmxx",card);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}

		});
		/**
		 * 分享
		 */
		holder.share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CardAdapter.share(mContext, data.get(position).getImage());
			}
		});
		return convertView;
	}

	/**
	 * Scans in list order and compares the upper-cased first sort letter with section as a char
	 * code; e.g. section 'B' (66) matches "bob" at index 2 and returns 2, and no match returns -1.
	 * Each card checked needs non-empty sort letters.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = data.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 设置右侧触发监听器
	 */
	public void setOnRightItemClickListener(onRightItemClickListener listener){
		mListener = listener;
	}

	static class ViewHolder {
		RelativeLayout item_left;
		RelativeLayout item_right;
		TextView tv_title;
		public ImageView edit;
		public ImageView share;
	}

}
