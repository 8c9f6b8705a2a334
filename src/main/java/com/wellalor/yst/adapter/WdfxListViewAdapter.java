/*
 * Fills the rows of a list view from a list of WdfxInfo records, showing each record's type,
 * content and time plus an icon picked by that type. getView makes a row view once and keeps its
 * child views in a holder stored as the view's tag, so rows the list recycles skip the view
 * lookups. The list passed to the constructor is used as is, and getCount, getItem and getItemId
 * all read from it.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.model.WdfxInfo;

import java.util.List;

public class WdfxListViewAdapter extends BaseAdapter {

	private List<WdfxInfo> data;
	private LayoutInflater layoutInflater;
	private Context context;
	
	public WdfxListViewAdapter(Context context, List<WdfxInfo> data){
		 this.context = context;
		 this.data = data;
	     this.layoutInflater = LayoutInflater.from(context);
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
		// The record's ID string is parsed as a decimal long, so an ID that is not a number makes
		// Long.parseLong throw NumberFormatException.
		return Long.parseLong(data.get(position).getID());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Zujian zujian = null;
		// A null convertView means the list has no row to recycle, so a new row is inflated and
		// its four child views are looked up once and cached in the tag.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_wdfx_view, null);
			zujian.FXBT = (TextView) convertView.findViewById(R.id.wdfx_text1);
			zujian.FXNR = (TextView) convertView.findViewById(R.id.wdfx_text2);
			zujian.FXSJ = (TextView) convertView.findViewById(R.id.wdfx_text3);
			zujian.FXTP = (ImageView) convertView.findViewById(R.id.wdfx_item_img);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		// The type text gets a trailing colon, so a type of "X" shows as "X:".
		zujian.FXBT.setText(data.get(position).getFXLX()+":");
		zujian.FXNR.setText(data.get(position).getFXNR());
		zujian.FXSJ.setText(data.get(position).getFXSJ());
		// The default is the same icon as the first case, so a type matching none of the three
		// strings still shows that icon.
		int icon = R.drawable.kuaidi;
		if(data.get(position).getFXLX().equals("快递分享")){
			icon = R.drawable.kuaidi;
		}else if(data.get(position).getFXLX().equals("应用分享")){
			icon = R.drawable.yingyong;
		}else if(data.get(position).getFXLX().equals("下载分享")){
			icon = R.drawable.xiazai;
		}
		zujian.FXTP.setBackgroundResource(icon);
		return convertView;
	}

	/**
	 * Holds the row's views between binds so that recycled rows skip the findViewById calls.
	 */
	public final class Zujian {
		public TextView FXBT;
		public TextView FXNR;
		public TextView FXSJ;
		public ImageView FXTP;
	}

}
