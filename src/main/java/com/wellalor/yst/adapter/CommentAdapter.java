/*
 * Binds a list of comments to rows showing the user name, avatar, time, location and content. Each
 * row reuses a holder cached in the view's tag. Avatars with a URL are fetched by a new
 * AsyncTaskImageLoad on every bind. Rows with no avatar URL fall back to a fixed drawable.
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
import com.wellalor.yst.model.CommentInfo;
import com.wellalor.yst.service.AsyncTaskImageLoad;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<CommentInfo> data;
	private LayoutInflater layoutInflater;

	public CommentAdapter(Context context, List<CommentInfo> data) {
		this.context = context;
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Zujian zujian = null;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_comment_view,
					null);
			zujian.UserTX = (ImageView) convertView.findViewById(R.id.pl_tx);
			zujian.Username = (TextView) convertView.findViewById(R.id.pl_yhm);
			zujian.adrees=(TextView) convertView.findViewById(R.id.pl_dwwz);
			zujian.PLNR = (TextView) convertView.findViewById(R.id.pl_pl);
			zujian.Time = (TextView) convertView.findViewById(R.id.pl_time);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.Username.setText(data.get(position).getUserName());
		// A null or empty avatar URL selects the bundled notifylog drawable. Otherwise the URL is
		// stored as the image view's tag and handed to a fresh loader task, so scrolling starts
		// one task per bind.
		if(data.get(position).getUserTX()==null||data.get(position).getUserTX().equals(""))
		{
			zujian.UserTX
			.setBackgroundResource(R.drawable.notifylog);
		}
		else{
			
			zujian.UserTX.setTag(data.get(position).getUserTX());
			AsyncTaskImageLoad asyncTaskImageLoad = new AsyncTaskImageLoad(
					zujian.UserTX);
			asyncTaskImageLoad.execute(data.get(position).getUserTX());
		}
		zujian.Time.setText(data.get(position).getTime());
		zujian.adrees.setText(data.get(position).getAdrees());
		zujian.PLNR.setText(data.get(position).getContent());
		return convertView;
	}

	/**
	 * Holder for the five views of a comment row, filled once when the row is inflated.
	 */
	public final class Zujian {
		public ImageView UserTX;
		public TextView Username;
		public TextView Time;
		public TextView PLNR;
		public TextView adrees;
	}
}
