/*
 * Builds the drug-code scan result screen in code and records the scan. drawContent fills three
 * layout containers: a row with a logo and the current time, the scanned text from the "result"
 * extra, and a scrollable description. The description is a fixed sentence plus CodeDes text for
 * the "mBarcodeFormat" extra and the result. It then packs the scan into a string array and,
 * unless the "history" extra is "1", hands it to HistoryTask, which writes it to both DBService
 * and HistoryService off the UI thread.
 */
package com.wellalor.yst.scanner.result;

import android.app.Activity;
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

public class DrugResultActivity extends Activity {
	private ImageButton backBtn;
	private LinearLayout sLl;
	private LinearLayout ysLl;
	private LinearLayout tmzsLl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_other_scanresult);
		sLl = (LinearLayout) this.findViewById(R.id.scan_s);
		ysLl = (LinearLayout) this.findViewById(R.id.scan_ysxx);
		tmzsLl = (LinearLayout) this.findViewById(R.id.scan_tmzs);
		backBtn = (ImageButton)this.findViewById(R.id.img_scanresult_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DrugResultActivity.this.finish();
			}
		});
		this.drawContent();
	}
	
	@SuppressWarnings("deprecation")
	private void drawContent(){
		//扫描时间段
		LinearLayout sllp = new LinearLayout(this);
		sllp.setOrientation(LinearLayout.HORIZONTAL);
		sllp.setPadding(60, 40, 0, 40);
		
		ImageView iv = new ImageView(this);
		iv.setImageResource(R.drawable.ic_druglogo);
		sllp.addView(iv);
		
		TextView tv = new TextView(this);
		tv.setTextColor(Color.rgb(130, 130, 130));
		tv.setPadding(60, 40, 0, 40);
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		// Time.month counts from 0, so 1 is added; March is stored as 2 and shown as 3.
		int month = t.month+1;
		int day = t.monthDay;
		int hour = t.hour;
		int minute = t.minute;
		// Only minutes are zero-padded, so hour 9 and minute 5 print as "9:05", and the hour
		// itself is never padded.
		String minute_ = minute<10? "0"+minute:""+minute;
		tv.setText(year+"年"+month+"月"+day+"日"+hour+":"+minute_);
		sllp.addView(tv);
		
		this.sLl.addView(sllp);
		
		//扫描的商品信息
		LinearLayout ysllp = new LinearLayout(this);
		ysllp.setPadding(50, 40, 0, 40);
		TextView ystv = new TextView(this);
		ystv.setText(this.getIntent().getStringExtra("result"));
		ystv.setTextColor(Color.rgb(130, 130, 130));
		ysllp.addView(ystv);
		this.ysLl.addView(ysllp);
		
		//条形码介绍
		LinearLayout tllp = new LinearLayout(this);
		tllp.setPadding(50, 20, 0, 20);
		ScrollView sv = new ScrollView(this);
		TextView ttv = new TextView(this);
		ttv.setLineSpacing(0, 1.3f);  
		ttv.setTextColor(Color.rgb(130, 130, 130));
		String tiaoma = "以81开头的128条码为电子药品监管码。";
		// The CodeDes text for this format and content is appended after the fixed drug-code
		// sentence.
		tiaoma += CodeDes.getCodeInfo(this.getIntent().getStringExtra("mBarcodeFormat"),this.getIntent().getStringExtra("result"));
		ttv.setText(tiaoma);
		sv.addView(ttv);
		tllp.addView(sv);
		this.tmzsLl.addView(tllp);
	
		// Lets the inner ScrollView keep the gesture. requestDisallowInterceptTouchEvent walks up
		// the parent chain, so no enclosing scroll container intercepts the touch.
		sv.setOnTouchListener(new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
            	// Disallow the touch request for parent scroll on touch of child view  
            	v.getParent().requestDisallowInterceptTouchEvent(true);  
                // Returning false leaves the event to the ScrollView's own handling, so it still
                // scrolls.
                return false;  
            }  
        });  
		
		SharedPreferences sp = this.getSharedPreferences("hr_user", MODE_PRIVATE);
		// Empty string when no user id has been stored.
		String userid = sp.getString("userid", "");
		
		//历史记录
		String s = this.getIntent().getStringExtra("result");
		String bm = this.getIntent().getStringExtra("mBarcodeFormat");
		String atime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		TelephonyManager phoneMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
		String imei = HistoryService.deviceId(phoneMgr);
		// Positional layout read by HistoryTask: 0 scanned text, 1 barcode format, 2 fixed "5", 3
		// timestamp, 4 empty, 5 device id, 6 user id. Index 4 is not read there.
		String[] para = new String[]{s,bm,"5",atime,"",imei,userid};
		if (!"1".equals(getIntent().getStringExtra("history")))// 从历史记录进入时不重复写入
			new HistoryTask().execute(para);
	}

	class HistoryTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The local record pairs this screen's "3" with the array's "5". Arguments are
			// reordered from the array, so any index change in drawContent must be matched here.
			DBService.addHistory(params[0], "3", params[2], params[1], params[3],((YstApplication) DrugResultActivity.this.getApplication()).getAddress());
			// The same scan goes to HistoryService with the user id first and the device id last.
			// Both writes run on the background thread, and the task result is always null.
			HistoryService.addHistory(DrugResultActivity.this, params[6], params[0], params[1], params[2], params[3], 
					((YstApplication) DrugResultActivity.this.getApplication()).getAddress(), params[5]);
			return null;
		}

	}

}
