/*
 * Shows a scanned code: a header row with a logo and the current time, the raw scanned text from
 * the "result" extra, and a scrollable description that CodeDes builds from the "mBarcodeFormat"
 * and "result" extras. The description is hidden when it is blank. Unless the "history" extra is
 * "1", drawContent packs the scan details into a seven-slot array and starts HistoryTask. Off the
 * UI thread, that task first writes a local record through DBService and then sends one through
 * HistoryService. drawContent adds children to the three containers, so onCreate must look them up
 * before calling it.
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

/**
 * 扫描码
 */
public class OtherResultActivity extends Activity{

	private ImageButton backBtn;
	/**
	 * sLl receives the time header, ysLl the scanned text and tmzsLl the code description;
	 * drawContent fills all three.
	 */
	private LinearLayout sLl,ysLl,tmzsLl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_scanresult);

		backBtn = (ImageButton)findViewById(R.id.img_scanresult_back);
		backBtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                finish();  
            }  
        });
		sLl=(LinearLayout)findViewById(R.id.scan_s);
		ysLl=(LinearLayout)findViewById(R.id.scan_ysxx);
		tmzsLl=(LinearLayout)findViewById(R.id.scan_tmzs);
		// Runs after the three findViewById calls, because drawContent adds views to those
		// containers.
		drawContent();
	}

	/**
	  * 绘制界面内容
	  *
	  */
	private void drawContent() {
		//title
		LinearLayout layoutLinearLayout=new LinearLayout(this);
		layoutLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		layoutLinearLayout.setPadding(60, 40, 0, 40);
		//logo
		ImageView imageView=new ImageView(this);
		imageView.setImageResource(R.drawable.ic_otherlogo);
		layoutLinearLayout.addView(imageView);
		TextView textView=new TextView(this);
		textView.setTextColor(Color.rgb(130, 130, 130));
		textView.setPadding(60, 40, 0, 40);
		//time
		Time now=new Time();
		now.setToNow();
		int year=now.year;
		// Time.month counts from 0, which is why the text below adds 1.
		int month=now.month;
		int monthDay=now.monthDay;
		int hour=now.hour;
		int min=now.minute;
		// Only the minute is zero-padded: hour 9 and minute 5 give "9:05", and minute 30 gives
		// "9:30".
		textView.setText(""+year+"年"+(month+1)+"月"+monthDay+"日"+hour+":"+(min<10?("0"+min):(""+min)));
		layoutLinearLayout.addView(textView);
		sLl.addView(layoutLinearLayout);
		//s
		LinearLayout layoutLinearLayout2=new LinearLayout(this);
		layoutLinearLayout2.setPadding(50, 40, 0, 40);
		TextView textView2=new TextView(this);
		textView2.setText(getIntent().getStringExtra("result"));
		textView2.setTextColor(Color.rgb(130, 130, 130));
		layoutLinearLayout2.addView(textView2);
		ysLl.addView(layoutLinearLayout2);
		//tmzs
		LinearLayout layoutLinearLayout3=new LinearLayout(this);
		layoutLinearLayout3.setPadding(50, 40, 0, 40);
		//滚动
		ScrollView scrollView=new ScrollView(this);
		TextView textView3=new TextView(this);
		textView3.setLineSpacing(0, 1.3f);
		textView3.setTextColor(Color.rgb(130, 130, 130));
		String toBeSetText=CodeDes.getCodeInfo(getIntent().getStringExtra("mBarcodeFormat"),getIntent().getStringExtra("result"));
		textView3.setText(toBeSetText);
		scrollView.addView(textView3);
		layoutLinearLayout3.addView(scrollView);
		tmzsLl.addView(layoutLinearLayout3);
		// The description block has already been added, so a null, empty or whitespace-only text
		// hides the whole container with GONE instead of leaving an empty gap.
		if(toBeSetText==null||toBeSetText.trim().equals("")){
			tmzsLl.setVisibility(View.GONE);
		}
		//历史记录
		if(!"1".equals(getIntent().getStringExtra("history"))){
			SharedPreferences sharedPreferences = getSharedPreferences("hr_user", Context.MODE_PRIVATE);
			// An empty user id is stored when no "userid" preference exists.
			String user=sharedPreferences.getString("userid", "");
			String result = getIntent().getStringExtra("result");
			String codeType = getIntent().getStringExtra("mBarcodeFormat");
			String scanType  = "0";
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  //格式化日期
			String scanTime = dateFormat.format(new Date());
			String gpsInfo = "";
			TelephonyManager phoneMgr = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);  //手机管理器

			// Slot layout that HistoryTask reads by index: 0 scanned text, 1 code format, 2 scan
			// type, 3 time, 5 device id, 6 user id.
			String[] params = new String[7];
			params[0] = result;
			params[1] = codeType;
			params[2] = scanType;
			params[3] = scanTime;
			params[4] = gpsInfo;
			params[5] = HistoryService.deviceId(phoneMgr);
			params[6] = user;
			new HistoryTask().execute(params);
		}
	}

	/**
	 * Runs both history writes on a background thread, local first and then remote. Both writes
	 * use the address that YstApplication holds at that moment. It returns null and has no
	 * onPostExecute, so the screen is not updated when it finishes.
	 */
	class HistoryTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... strings) {
			//存本地
			DBService.addHistory(strings[0], "4", strings[2], 
					strings[1], strings[3], ((YstApplication)getApplication()).getAddress());
			//上传网络
			HistoryService.addHistory(OtherResultActivity.this, strings[6], strings[0], strings[1],
					strings[2], strings[3], ((YstApplication)getApplication()).getAddress(),
					strings[5]);
			return null;
		}
	}
}
