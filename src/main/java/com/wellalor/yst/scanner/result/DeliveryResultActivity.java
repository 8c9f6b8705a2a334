/*
 * Lets the user pick the courier for a scanned delivery number. onCreate asks ScanResultDecode for
 * a map from logo image resource id to courier name, copies the keys into imageList so a grid
 * position can index them, and shows the logos through ImageAdapter. Tapping a logo opens
 * DeliveryWebViewActivity with a tracking URL built from that name and the number, then closes
 * this screen; the other entry opens OtherResultActivity unless the number was typed by hand. For
 * live scans it also stores history through HistoryTask.
 */
package com.wellalor.yst.scanner.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.main.YstApplication;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.service.HistoryService;
import com.wellalor.yst.util.ScanResultDecode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 快递单号扫描：选择快递公司后跳转到快递查询页面
 * 
 * 
 */
public class DeliveryResultActivity extends Activity {
	private ImageButton backBtn;
	private String mBarcodeFormat;
	private String orderCode;
	/**
	 * Keys are drawable resource ids shown as logos and values are the courier names sent in the
	 * tracking URL; the initial empty map is replaced in onCreate.
	 */
	private Map<Integer, String> delivery_map = new LinkedHashMap<Integer, String>();
	private Set<Integer> keySet;
	/**
	 * Holds the map keys in iteration order; a grid position indexes this list, and the key found
	 * there looks up the courier name in delivery_map.
	 */
	private List<Integer> imageList = new ArrayList<Integer>();
	private LinearLayout otherLinearLayout;
	/**
	 * 实现对象
	 * 
	 * @param savedInstanceState
	 *            savedInstanceState
	 * 
	 * @return 无返回
	 */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery);
		mBarcodeFormat = getIntent().getStringExtra("mBarcodeFormat");
		orderCode = getIntent().getStringExtra("result");
		delivery_map = ScanResultDecode.getDeliveryMap(mBarcodeFormat,
				orderCode);
		keySet = delivery_map.keySet();
		// A Set has no index, so the keys are copied into a list that the adapter and the click
		// handler share, giving both the same order.
		for (int k : keySet) {
			imageList.add(k);
		}
		GridView delivery_GridView = (GridView) findViewById(R.id.delivery_logo_View);
		delivery_GridView.setAdapter(new ImageAdapter());
		delivery_GridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(
						DeliveryResultActivity.this,
						"您选择了 " + delivery_map.get(imageList.get(position)) + " 快递",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent();
				// The courier name becomes the type parameter and the scanned number the postid
				// parameter; the number and name also go along as the kddh and kdgs extras.
				intent.putExtra("url",
						"http://m.kuaidi100.com/index_all.html?type="
								+ delivery_map.get(imageList.get(position))
								+ "&postid=" + orderCode);
				intent.putExtra("kddh", orderCode);
				intent.putExtra("kdgs", delivery_map.get(imageList.get(position)));
				intent.setClass(DeliveryResultActivity.this,
						DeliveryWebViewActivity.class);
				startActivity(intent);
				// Finishing right after the start keeps this picker off the back stack, so going
				// back from the tracking page skips it.
				finish();
			}

		});
		backBtn = (ImageButton) findViewById(R.id.img_delivery_back);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		otherLinearLayout = (LinearLayout) findViewById(R.id.otherlogo);
		ImageView otherImageView = (ImageView) findViewById(R.id.otherline);
		// Typed numbers hide the other option and its divider line, so no listener is set on it.
		if ("1".equals(getIntent().getStringExtra("isHand"))) {
			otherLinearLayout.setVisibility(View.GONE);
			otherImageView.setVisibility(View.GONE);
		} else {
			otherLinearLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("result", orderCode);
					intent.putExtra("mBarcodeFormat", mBarcodeFormat);
					intent.setClass(DeliveryResultActivity.this,
							OtherResultActivity.class);
					// This screen stays open here, so going back returns to the courier picker.
					startActivity(intent);
				}

			});
		}
		
		// History is written only for live scans. The scan type "9" marks delivery scans and "1"
		// is passed as the local flag in HistoryTask. Unlike the book screen, it is written without
		// the READ_PHONE_STATE permission too, then with an empty device id.
		if (!"1".equals(getIntent().getStringExtra("history"))) {
			SharedPreferences sharedPreferences = getSharedPreferences("hr_user",
					Context.MODE_PRIVATE);
			final String userId = sharedPreferences.getString("userid",
					"");
			
			String result = getIntent().getStringExtra("result");
			String type = getIntent().getStringExtra("mBarcodeFormat");
			String scanType = "9";
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String now = formatter.format(curDate);		
			String lon = "";
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = HistoryService.deviceId(telephonyManager);
			new HistoryTask().execute(result, type, scanType, now, lon, imei, userId);
		}
	}

	private void drawContent() {
	}

	
	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The grid shows exactly one cell for each courier in imageList.
			return imageList.size();
		}

		@Override
		public Object getItem(int position) {
			return imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every id is 0; the click listener works from the position, not the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
				// A new ImageView is built on every call and convertView is not reused; adjusted
				// bounds with FIT_CENTER keep the logo's aspect ratio inside wrap-content size.
				imageView = new ImageView(DeliveryResultActivity.this);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView
						.setLayoutParams(new AbsListView.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
			// Each list entry is a drawable resource id, so it is set directly as the image.
			imageView.setImageResource(imageList.get(position));
			return imageView;
		}
	}
	
	/**
	 * Uses the same parameter order as the book screen's task, which is result, type, scan type,
	 * time, lon, device id and user id, and both stores use the application's current address.
	 */
	class HistoryTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			DBService.addHistory(params[0],
					"1", params[2], params[1], params[3],
					((YstApplication) getApplication()).getAddress());
			HistoryService.addHistory(DeliveryResultActivity.this, params[6], params[0],params[1], params[2], params[3], ((YstApplication) getApplication()).getAddress(),params[5]);
			return null;
		}
	}
}
