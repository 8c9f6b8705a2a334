/*
 * Shows a scanned web address as a tappable link. onCreate finds four container rows, hides them
 * all and wires the back button. drawContent then fills the header with a logo and the local time,
 * adds the link row and, for non-manual entries, a CodeDes description. After that it makes three
 * of the rows visible again. Unless the "history" extra is "1", it queues HistoryTask, which
 * stores the scan locally and with HistoryService on a background thread.
 */
package com.wellalor.yst.scanner.result;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.main.YstApplication;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.service.HistoryService;
import com.wellalor.yst.util.CodeDes;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NetResultActivity extends Activity {

	private LinearLayout gtin13_detail_layout;

	private ImageButton backBtn;// 返回按钮
	
	private LinearLayout sLl;
	private LinearLayout detailLl;
	private LinearLayout ysLl;
	private LinearLayout tmzsLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_other_scanresult);
		sLl = (LinearLayout) findViewById(R.id.scan_s);
		detailLl = (LinearLayout) findViewById(R.id.scan_detail);
		ysLl = (LinearLayout) findViewById(R.id.scan_ysxx);
		tmzsLl = (LinearLayout) findViewById(R.id.scan_tmzs);
		// 隐藏
		detailLl.setVisibility(View.GONE);
		ysLl.setVisibility(View.GONE);
		sLl.setVisibility(View.GONE);
		tmzsLl.setVisibility(View.GONE);
		
		backBtn = (ImageButton) findViewById(R.id.img_scanresult_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					finish();
			}
		});
		drawContent();
	}

	/**
	 * 绘制content
	 * 
	 */
	private void drawContent() {
		/* 图片 + 时间 */
		LinearLayout imgll = new LinearLayout(this);
		imgll.setOrientation(LinearLayout.HORIZONTAL);
		imgll.setPadding(60, 40, 0, 40);

		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.ic_netlogo);
		imgll.addView(img);

		TextView tv = new TextView(this);
		tv.setTextColor(Color.rgb(130, 130, 130));
		tv.setPadding(60, 40, 0, 40);
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		// Time.month is zero-based, so 0 is shown as month 1. The minutes below are padded, so 9
		// hours and 3 minutes shows as 9:03.
		int month = t.month + 1;
		int monthDay = t.monthDay;
		int hour = t.hour; // 0-23
		int minute = t.minute;
		String minutes = minute < 10 ? "0" + minute : "" + minute;
		tv.setText(year + "年" + month + "月" + monthDay + "日" + hour + ":"
				+ minutes);
		imgll.addView(tv);
		sLl.addView(imgll);

		/* 打开链接 */
		LinearLayout rll = new LinearLayout(this);
		rll.setOrientation(LinearLayout.HORIZONTAL);
		rll.setPadding(50, 40, 0, 40);

		TextView tv1 = new TextView(this);
		tv1.setTextColor(Color.rgb(130, 130, 130));
		tv1.setText("打开链接:");
		rll.addView(tv1);

		TextView tv11 = new TextView(this);
		String resulturl = this.getIntent().getStringExtra("result");
		// 扫描内容需转义后再拼入HTML
		String safeUrl = resulturl == null ? null : TextUtils.htmlEncode(resulturl);
		tv11.setText(Html.fromHtml("<a href='" + safeUrl + "'>" + safeUrl
				+ "</a>"));
		// Without LinkMovementMethod the anchor span is drawn but taps do not open it.
		tv11.setMovementMethod(LinkMovementMethod.getInstance());
		rll.addView(tv11);
		ysLl.addView(rll);
		
		// The rows are made visible only after their children are added. tmzsLl becomes visible
		// even when the isHand branch below adds nothing to it.
		sLl.setVisibility(LinearLayout.VISIBLE);
		ysLl.setVisibility(LinearLayout.VISIBLE);
		tmzsLl.setVisibility(LinearLayout.VISIBLE);
		
		/* 条码指示 */
		if(!"1".equals(this.getIntent().getStringExtra("isHand"))){
			LinearLayout ll2 = new LinearLayout(this);
			ll2.setPadding(50, 20, 0, 20);
			ScrollView sv2 = new ScrollView(this);
			TextView tv2 = new TextView(this);
			
			tv2.setLineSpacing(0, 1.3f);
			
			tv2.setTextColor(Color.rgb(130, 130, 130));
			tv2.setText(CodeDes.getCodeInfo(this.getIntent().getStringExtra(
					"mBarcodeFormat"), this.getIntent().getStringExtra("result")));
			sv2.addView(tv2);
			ll2.addView(sv2);
			tmzsLl.addView(ll2);
		}
		/* 添加历史记录到后台服务器和本地数据库 */
		if(!"1".equals(this.getIntent().getStringExtra("history"))){
			SharedPreferences preferences = getSharedPreferences("hr_user",
					Context.MODE_PRIVATE);
			String userid = preferences.getString("userid", "");
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String time = dateFormat.format(new Date());
			String deviceId = HistoryService.deviceId(
					(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
			// The slot order must match HistoryTask: 0 scanned text, 1 format, 2 the literal "7",
			// 3 time, 5 device id, 6 user id. Slot 4 is not read there.
			String[] params = { this.getIntent().getStringExtra("result"),
					this.getIntent().getStringExtra("mBarcodeFormat"), "7", time,
					"", deviceId, userid };
			new HistoryTask().execute(params);
		}
	}

	/* 添加历史记录任务 */
	class HistoryTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The local database call takes slot 2 before the format, and the literal "4" as its
			// second argument.
			DBService.addHistory(params[0], "4", params[2], params[1],
					params[3], ((YstApplication) getApplication()).getAddress());
			// The server call gets the user id first, then the scan fields, the application
			// address and the device id last.
			HistoryService.addHistory(NetResultActivity.this, params[6], params[0], params[1], params[2], params[3],
					((YstApplication) getApplication()).getAddress(), params[5]);
			return null;
		}
	}

}
