/*
 * Shows product entries in a list view: a remote image loaded through ImageLoader, a title, a line
 * with the review count and positive rate, and a fixed data-source label. Row views are reused
 * through a YhdCommodityView holder kept in the view tag. Item IDs are simply list positions.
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
import com.wellalor.yst.model.YhdCommodity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class YhdListViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty list is replaced by the constructor's argument, so the adapter shares the caller's
	 * list.
	 */
	private ArrayList<YhdCommodity> list = new ArrayList<YhdCommodity>();

	public YhdListViewAdapter(Context context, ArrayList<YhdCommodity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// IDs are positions, so an item's ID changes when the entries before it change.
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		YhdCommodityView yhdView;
		YhdCommodity commodity = list.get(position);
		if (convertView == null) {
			yhdView = new YhdCommodityView();
			// Inflating with the parent and false applies the parent's layout parameters without
			// attaching the row; the list view attaches it itself.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_yhdlistview_item, parent, false);
			yhdView.productImage = (ImageView) convertView
					.findViewById(R.id.productimage);
			yhdView.cptitle = (TextView) convertView.findViewById(R.id.cptitle);
			yhdView.experienceinfo = (TextView) convertView
					.findViewById(R.id.experienceinfo);
			yhdView.sjly = (TextView) convertView.findViewById(R.id.sjly);
			convertView.setTag(yhdView);
		} else {
			yhdView = (YhdCommodityView) convertView.getTag();
		}
		// An empty image URL loads nothing; a recycled row then drops the image of its previous
		// item.
		if(!"".equals(commodity.getProductImage())){
			ImageLoader.getInstance().displayImage(commodity.getProductImage(), yhdView.productImage);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(yhdView.productImage);
			yhdView.productImage.setImageDrawable(null);
		}
		
		yhdView.cptitle.setText(commodity.getTitle());
		// The count and rate are joined into one line, so a count of 120 and a rate of 95 show the
		// two values 120 and 95%.
		yhdView.experienceinfo.setText("评价数量:"
				+ commodity.getExperienceCount() + "   好评率:"
				+ commodity.getPositiveRate() + "%");
		yhdView.sjly.setText("数据来源:一号店");
		return convertView;
	}

	/**
	 * Caches the row's four views for reuse through the tag.
	 */
	class YhdCommodityView {
		ImageView productImage;
		TextView cptitle;
		TextView experienceinfo;
		TextView sjly;
	}
}
