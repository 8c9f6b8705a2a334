/*
 * Binds a list of saved cards to rows showing the name, phone, organisation and image decoded from
 * a file path. Each row's delete button removes the card from the database, its image file and the
 * list. Each row's share button passes the card's image path to the static share method. The share
 * method opens the share sheet, then records the share with the current day.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.wellalor.yst.R;
import com.wellalor.yst.model.CardInfo;
import com.wellalor.yst.service.DBService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CardAdapter extends BaseAdapter {
	private List<CardInfo> data;
	private LayoutInflater layoutInflater;
	private Context con;
	
	public CardAdapter(Context context, List<CardInfo> data) {
		this.data = data;
		this.layoutInflater = LayoutInflater.from(context);
		con = context;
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

	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian zujian = null;
		// Rows are inflated only when none is recycled; the holder stored as the tag lets reused
		// rows skip the findViewById lookups.
		if (convertView == null) {
			zujian = new Zujian();
			convertView = layoutInflater.inflate(R.layout.item_card_view, null);
			zujian.name = (TextView) convertView
					.findViewById(R.id.item_card_name);

			zujian.phone = (TextView) convertView
					.findViewById(R.id.item_card_textphone);
			zujian.danwei = (TextView) convertView
					.findViewById(R.id.item_card_textadss);
			zujian.img=(ImageView)convertView.findViewById(R.id.item_card_img);
			zujian.delete=(ImageView)convertView.findViewById(R.id.card_delete);
			zujian.share = (ImageView) convertView
					.findViewById(R.id.card_share);
			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		zujian.name.setText(data.get(position).getN());

		zujian.phone.setText(data.get(position).getM());
		zujian.danwei.setText(data.get(position).getCOR());
		// The image is decoded from disk on every bind, including binds of recycled rows.
		Bitmap bm = BitmapFactory.decodeFile(data.get(position).getImage());
		BitmapDrawable bd= new BitmapDrawable(bm);
		zujian.img.setBackgroundDrawable(bd);
		zujian.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the record, then the file, then the list entry. notifyDataSetChanged
				// then rebinds the visible rows, so every listener is set again with the new
				// positions.
				DBService.deleteWdCard(data.get(position).getID());
				File f=new File(data.get(position).getImage());
				f.delete();
				data.remove(position);
				notifyDataSetChanged();
			}

		});
		zujian.share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share(con, data.get(position).getImage());
			}
		});
		return convertView;
	}

	/**
	 * 名片分享: the card's picture and the invitation text to the share sheet, recorded in MYSHARE.
	 */
	public static void share(Context con, String imagePath) {
		OnekeyShare oks=null;
		try {
			
			   oks = new OnekeyShare();
			   //关闭sso授权
			   oks.disableSSOWhenAuthorize(); 
			   // 设置分享图片的路径
			    oks.setImagePath(imagePath);
			   // title标题
			   oks.setTitle("一扫通-名片分享");
			   //text是分享文本
			   oks.setText("用一扫通扫一扫图片中二维码，即可将名片添加至通讯录！");
			   // 分享链接
			   oks.setUrl("http://apk.hiapk.com/appinfo/com.wellalor.yst");
			  //imageUrl
			   oks.setImageUrl("http://apk.hiapk.com/appinfo/com.wellalor.yst");
			   //site是分享此内容的网站名称
			   oks.setSite(con.getString(R.string.app_name));
			   // 启动分享GUI
			   oks.show(con);
			   // The share is recorded with the current clock formatted as year-month-day, passed
			   // along with two empty strings.
			   SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
				Date date=new Date(System.currentTimeMillis());
				String time=simpleDateFormat.format(date);
			   DBService.addMyShare("","",time);
			   

		} catch (Exception e) {
			// Any exception raised while building the share or recording it is printed and
			// swallowed, so share never throws to its caller.
			e.printStackTrace();
		}
		
	}

	/**
	 * Row holder that caches the six views looked up once per inflated row.
	 */
	public final class Zujian {
		public TextView name;
		public TextView phone;
		public TextView danwei;
		public ImageView img;
		public ImageView delete;
		public ImageView share;
	}
}
