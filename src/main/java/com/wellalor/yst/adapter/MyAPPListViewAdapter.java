/*
 * Binds installed-app entries to list rows, each with a name, a state checkbox image and a logo
 * loaded in the background. Rows are inflated once and their views cached in a Zujian holder
 * stored as the tag.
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
import com.wellalor.yst.model.APPMInfo;
import com.wellalor.yst.service.AsyncTaskImageLoad;

import java.util.List;

/**
 * 功能：我的应用列表的自定义适配器
 */

public class MyAPPListViewAdapter extends BaseAdapter{
	private LayoutInflater layoutInflater; //可以通过布局文件获得布局对象并操作其中控件
	private Context context;
	private List<APPMInfo> data;
	public MyAPPListViewAdapter(Context context, List<APPMInfo> data) {
		this.context = context;
		this.data = data;
		layoutInflater=LayoutInflater.from(context);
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
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		Zujian zujian=null;
		if (convertView==null) {
			//获取组件布局
			zujian=new Zujian();
			// Inflated without a parent, so the item root's layout parameters are not resolved
			// against the list.
			convertView=layoutInflater.inflate(R.layout.item_myapp_view, null);
			zujian.APPLOGO=(ImageView) convertView.findViewById(R.id.wdapp_tb);
			zujian.APPNAME=(TextView) convertView.findViewById(R.id.wdapp_mc);
			zujian.APPDXK=(ImageView) convertView.findViewById(R.id.wdapp_dxk);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		//将数据装配给组件
			zujian.APPNAME.setText(data.get(i).getAppname());
			// A state of "0" picks duoxuan and any other value picks duoxuan01; equals is called
			// on the value, so a null state throws.
			if(data.get(i).getSfcz().equals("0")){
				zujian.APPDXK.setBackgroundResource(R.drawable.duoxuan);
			}else {
				zujian.APPDXK.setBackgroundResource(R.drawable.duoxuan01);
			}
			// The logo address is set as the image view's tag before loading, so a recycled view
			// carries the address of the row it now shows.
			zujian.APPLOGO.setTag(data.get(i).getApplogo());
			// A new loader task starts on every bind, including binds of recycled rows.
			new AsyncTaskImageLoad(zujian.APPLOGO).execute(data.get(i).getApplogo());
		return convertView;
	}
	//持有列表项控件的内部类
	public final class Zujian {

		public ImageView APPLOGO;
		public TextView APPNAME;
		public ImageView APPDXK;
	}
}
