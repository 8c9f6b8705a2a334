/*
 * Shows the result screen for a scanned magazine code. onCreate loads the shared result layout,
 * finds three container rows and wires the back button, then drawContent fills those rows in code:
 * a logo with the current local time, the raw scanned text from the "result" extra, and a note
 * that joins a fixed sentence with CodeDes text for the "mBarcodeFormat" and "result" extras.
 * Unless the "history" extra equals "1", drawContent then passes a seven-slot string array to
 * HistoryTask. HistoryTask writes the record to the local database and to HistoryService on a
 * background thread.
 */
package com.wellalor.yst.scanner.result;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.MotionEvent;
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

public class MagazineResultActivity extends Activity {

	private ImageButton backBtn;
	private LinearLayout sLl;
	private LinearLayout ysLl;
	private LinearLayout tmzsLl;

	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_other_scanresult);
		sLl = (LinearLayout) findViewById(R.id.scan_s);
		ysLl = (LinearLayout) findViewById(R.id.scan_ysxx);
		tmzsLl = (LinearLayout) findViewById(R.id.scan_tmzs);

		backBtn = (ImageButton) findViewById(R.id.img_scanresult_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 返回上一页面
				finish();
			}
		});
		// This call must come after the three findViewById lookups, because drawContent adds its
		// children to sLl, ysLl and tmzsLl.
		drawContent();
	}

	private void drawContent() {
		/* 图片 + 时间 */
		LinearLayout imgll = new LinearLayout(this);
		imgll.setOrientation(LinearLayout.HORIZONTAL);
		imgll.setPadding(60, 40, 0, 40);

		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.ic_magazinelogo);
		imgll.addView(img);

		TextView tv = new TextView(this);
		tv.setTextColor(Color.rgb(130, 130, 130));
		tv.setPadding(60, 40, 0, 40);
		Time t = new Time();
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		// Time.month is zero-based, so January arrives as 0 and is shown as 1.
		int month = t.month + 1;
		int monthDay = t.monthDay;
		int hour = t.hour; // 0-23
		int minute = t.minute;
		// The minute is padded to two digits and the hour is not, so 7 hours and 5 minutes shows
		// as 7:05.
		String minutes = minute < 10 ? "0" + minute : "" + minute;
		tv.setText(year + "年" + month + "月" + monthDay + "日" + hour + ":"
				+ minutes);
		imgll.addView(tv);
		sLl.addView(imgll);

		/* 扫描结果 */
		LinearLayout rll = new LinearLayout(this);
		rll.setPadding(50, 40, 0, 40);

		TextView tv1 = new TextView(this);
		tv1.setText(this.getIntent().getStringExtra("result"));
		tv1.setTextColor(Color.rgb(130, 130, 130));
		rll.addView(tv1);
		ysLl.addView(rll);
		/* 条码指示 */
		LinearLayout ll1 = new LinearLayout(this);
		ll1.setPadding(50, 20, 0, 20);
		ScrollView sv = new ScrollView(this);
		TextView tv2 = new TextView(this);
		
		tv2.setLineSpacing(0, 1.3f);
		
		tv2.setTextColor(Color.rgb(130, 130, 130));
		// The fixed magazine sentence comes first, and whatever CodeDes returns for this format
		// and scanned text is appended to it.
		tv2.setText("以977开头的EAN_13为杂志码。"
				+ CodeDes.getCodeInfo(this.getIntent().getStringExtra(
						"mBarcodeFormat"), this.getIntent().getStringExtra(
						"result")));
		sv.addView(tv2);
		ll1.addView(sv);
		tmzsLl.addView(ll1);
		/* 滚动视图自行处理触摸事件，不让父布局拦截 */
		sv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The parent is asked not to intercept, and returning false still lets the
				// ScrollView consume the event itself and scroll.
				v.getParent().requestDisallowInterceptTouchEvent(true);

				return false;
			}
		});
		/* 添加历史记录到后台服务器和本地数据库 */
		SharedPreferences preferences = getSharedPreferences("hr_user",
				Context.MODE_PRIVATE);
		// An empty user id is recorded when no user has been stored in these preferences.
		String userId = preferences.getString("userid", "");
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String scanTime = dateFormat.format(new Date());
		String deviceId = HistoryService.deviceId(
				(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
		// HistoryTask reads these slots by index: 0 scanned text, 1 format, 2 the literal "3", 3
		// timestamp, 5 device id, 6 user id. Slot 4 is not read there, and reordering the array
		// would send wrong values to both stores.
		String[] historyData = { this.getIntent().getStringExtra("result"),
				this.getIntent().getStringExtra("mBarcodeFormat"), "3",
				scanTime, "", deviceId, userId };
		
		if (!"1".equals(getIntent().getStringExtra("history")))// 从历史记录进入时不重复写入
			new HistoryTask().execute(historyData);
	}

	/* 添加历史记录任务 */
	class HistoryTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The local call takes the scanned text, the literal "4", slot 2, then the format,
			// which is a different order from the array. The application must be a YstApplication,
			// or the cast fails.
			DBService.addHistory(params[0], "4", params[2], params[1],
					params[3], ((YstApplication) getApplication()).getAddress());
			
			// The server call takes the activity, user id, scanned text, format, slot 2, time,
			// address and device id, in that order.
			HistoryService.addHistory(MagazineResultActivity.this, params[6], params[0], params[1], params[2], params[3],
					((YstApplication) getApplication()).getAddress(), params[5]);
			return null;
		}

	}
}
