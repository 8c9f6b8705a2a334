/*
 * Fills the rows of a list view from a list of WdtmInfo records, each showing a time, a text and
 * an image loaded from a file path, with a delete button. Pressing delete removes the record from
 * DBService, deletes its image file, takes it out of the shared list and refreshes the list view.
 * Row views are reused through a holder stored in the view tag, as in the other adapters.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.model.WdtmInfo;
import com.wellalor.yst.service.DBService;

import java.io.File;
import java.util.List;

public class WdtmListViewAdapter extends BaseAdapter {

	private List<WdtmInfo> data;
	private LayoutInflater layoutInflater;
	private Context context;

	public WdtmListViewAdapter(Context context, List<WdtmInfo> data) {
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
		return Long.parseLong(data.get(position).getID());
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian = null;
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_wdtm_view, null);
			zujian.TPSC = (ImageView) convertView.findViewById(R.id.wdtm_delete);
			zujian.SCSJ = (TextView) convertView.findViewById(R.id.wdtm_scsj);
			zujian.TMNR = (TextView) convertView.findViewById(R.id.wdtm_tmnrwfxs);
			zujian.TMTP = (ImageView) convertView
					.findViewById(R.id.wdtm_tmtpxsbcl);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.SCSJ.setText(data.get(position).getSCSJ());
		zujian.TMNR.setText(data.get(position).getTMNR());
		String path = data.get(position).getTPDZ();
		// Drawable.createFromPath returns null when the file cannot be decoded, and the image view
		// is then left empty.
		Drawable drawable = Drawable.createFromPath(path);
		zujian.TMTP.setImageDrawable(drawable);
		
		// The listener is set again on every bind, so a recycled row's button always acts on the
		// position it currently shows and not on the one it was first made for.
		zujian.TPSC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ID and image path are read before the list entry is removed.
				// notifyDataSetChanged then rebinds the rows, so the listeners below the removed
				// entry pick up their shifted positions.
				DBService.deleteWdtm(data.get(position).getID());
				File file = new File(data.get(position).getTPDZ());
				file.delete();
				data.remove(position);
				notifyDataSetChanged();
			}         
		 });
		return convertView;
	}

	public final class Zujian {
		public TextView SCSJ;
		public TextView TMNR;
		public ImageView TMTP;
		public ImageView TPSC;
	}

}
