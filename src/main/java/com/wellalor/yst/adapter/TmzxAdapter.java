/*
 * Shows questions, each followed by its reply when one exists. Rows are inflated once and reused
 * through a Zujian holder kept in the view's tag. Each bind sets the question text, then either
 * fills and shows the reply container and the replied icon or hides both. Because every bind sets
 * both visibilities, a reused row never keeps the previous row's state.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.info.TmzxInfo;

import java.util.List;

/*
 * 条码问答适配器
 * */
public class TmzxAdapter extends BaseAdapter {

	// 布局加载器
	private LayoutInflater layoutInflater;
	// 问题列表
	private List<TmzxInfo> data;
	/**
	 * Stored but not read by any code shown here.
	 */
	private Context con;
	
	public TmzxAdapter(Context context, List<TmzxInfo> data){
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		this.con = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Zujian holder = null;
		if(convertView==null){
			holder = new Zujian();

			// Inflated without a parent, so layout attributes on the row's root in XML are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.item_tmzx_view, null);

			holder.wt = (TextView) convertView.findViewById(R.id.tmzx_wtnr); // 问题内容
			holder.hf = (TextView) convertView.findViewById(R.id.tmzx_wthf); // 问题回复
			holder.hfbf = (RelativeLayout) convertView.findViewById(R.id.tmzx_hf); // 问题回复父容器
			holder.ivyhf = (ImageView) convertView.findViewById(R.id.tmzx_yhf); // 是否已回复

			convertView.setTag(holder);
		}else{
			holder = (Zujian) convertView.getTag();
		}

		holder.wt.setText(data.get(position).getQuestion());
		// Exact string match: "true" shows the reply, while "True", "false" or any other value
		// hides it; getReplied must not return null.
		if(data.get(position).getReplied().equals("true")){
			// The reply text is set only here; on the hidden branch the view may keep a reused
			// row's old text, but its container is GONE, so that text is not shown.
			holder.hf.setText(data.get(position).getReply());
			holder.hfbf.setVisibility(View.VISIBLE);
			holder.ivyhf.setVisibility(View.VISIBLE);
		}else{
			holder.hfbf.setVisibility(View.GONE);
			holder.ivyhf.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Cache of the question, reply, reply container and replied icon views.
	 */
	public final class Zujian{
		public TextView wt; // 问题内容
		public TextView hf; // 问题回复
		public RelativeLayout hfbf; // 问题回复父容器
		public ImageView ivyhf; // 是否已回复
	}
}
