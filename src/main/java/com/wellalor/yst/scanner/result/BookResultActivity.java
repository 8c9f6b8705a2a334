/*
 * Shows the details of a scanned book. onCreate hides the four result sections and starts a
 * background thread that checks the network, fetches the book record for the scanned code and
 * parses it into a key/value map. The thread reaches the UI only through messages to handler,
 * which shows the loading dialog, then reveals the sections and calls drawContent with a status
 * string that picks what the detail section shows. drawContent also fills the header, raw result
 * and barcode knowledge sections and, for live scans, records history through HistoryTask on a
 * background thread.
 */
package com.wellalor.yst.scanner.result;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.main.YstApplication;
import com.wellalor.yst.service.BookService;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.service.HistoryService;
import com.wellalor.yst.util.CodeDes;
import com.wellalor.yst.util.DipToSpUtil;
import com.wellalor.yst.util.NetUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 图书扫描
 *
 */
public class BookResultActivity extends Activity {
	
	/**
	 * Set by getIntentData to the raw result extra, so it stays null when the extra is absent even
	 * though that method then returns an empty string.
	 */
	private String code;
	/**超时*/
	private static final int MSG_TIMEOUT = 2;
	/**无网络连接*/
    private static final int MSG_NONETWORK = 1;
    /**返回空*/
    private static final int MSG_RETURNNULL = 3;
    /**加载完成*/
    private static final int MSG_DATAFINISH = 4;
    /**加载开始*/
    private static final int MSG_STARTINTERNET = 5;
    
    /**
     * These strings serve as toast text and also as the status keys that drawContent compares with
     * equals to choose its content branch.
     */
    private static final String NONETWORK = "网络链接错误，请检查网络";
    private static final String RETURNNULL = "服务器返回数据为空";
    private static final String DATAFINISH = "数据加载完成";
    private static final String TIMEOUT = "请求服务超时";
    /**返回按钮*/
    private ImageButton backBtn;
    /**网络请求进程*/
    private Thread requestDataThread;
    /**Handler*/
    private Handler handler;
    /**
     * Written by getData on the request thread and read by drawContent on the UI thread, in the
     * branch taken only for MSG_DATAFINISH; null when parsing gave nothing.
     */
    private Map<String, String> bookMap;
    /**
     * The four result sections: header with logo and time, book details, raw scan result and
     * barcode knowledge, all hidden until the first result message arrives.
     */
    private LinearLayout sLl, detailLl, ysLl, tmzsLl;

	/**创建dialog*/
    private ProgressDialog mpDialog;
    
    /**
     * @param savedInstanceState savedInstanceState
     */
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_other_scanresult);
    	mpDialog = new ProgressDialog(this);
    	
    	sLl = (LinearLayout) findViewById(R.id.scan_s);
    	detailLl = (LinearLayout) findViewById(R.id.scan_detail);
    	ysLl = (LinearLayout) findViewById(R.id.scan_ysxx);
    	tmzsLl = (LinearLayout) findViewById(R.id.scan_tmzs);
    	
    	detailLl.setVisibility(View.GONE);
		ysLl.setVisibility(View.GONE);
		sLl.setVisibility(View.GONE);
		tmzsLl.setVisibility(View.GONE);
    	
    	backBtn = (ImageButton) findViewById(R.id.img_scanresult_back);
        backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
        	
        });
        
        // The network work must stay off the UI thread; the Runnable only forwards to
        // requestThread.
        requestDataThread = new Thread(new Runnable(){  
            @Override
            public void run() {  
            	requestThread();
            }  
        });
        
        // Created in onCreate on the UI thread, so it binds to the main looper and handleMessage
        // runs there even though the messages are sent from requestDataThread.
        handler = new Handler(){
        	public void handleMessage(Message msg){
        		
        		// Every message but the one that opens the loading dialog reveals the four
        		// sections and dismisses the dialog, which the back key may already have closed.
        		if (msg.what != MSG_STARTINTERNET) {
        			detailLl.setVisibility(View.VISIBLE);
            		sLl.setVisibility(View.VISIBLE);
            		ysLl.setVisibility(View.VISIBLE);
            		tmzsLl.setVisibility(View.VISIBLE);
					mpDialog.dismiss();
				}
        		
                super.handleMessage(msg);
                switch (msg.what) {
                
                case MSG_NONETWORK:
                	// finish comes first, and the toast uses the application context so it still
                	// shows after the activity has closed.
                	finish();
                    Toast.makeText(getApplicationContext(), NONETWORK, Toast.LENGTH_LONG).show();
                    break;
                case MSG_DATAFINISH:
            		drawContent(DATAFINISH);
            		break;
                case MSG_STARTINTERNET:
            		showDialog();
            		break;
                case MSG_TIMEOUT:
                	drawContent(TIMEOUT);
                	break;
                case MSG_RETURNNULL:
            		drawContent(RETURNNULL);
            		break;
                default:
                	break;
                }
        		
        	}
        };
        // Started only after handler is assigned, because the thread's first step posts to
        // handler; starting it earlier could send messages that have no target.
        requestDataThread.start();
    }
    
    /**
     * 线程内方法
     * 
     * @return 无返回
     */
    private void requestThread(){
    	// Runs on requestDataThread. With no connection the request is skipped and the handler
    	// closes the screen.
    	if (!NetUtil.checkNet(this)) {
    		Message.obtain(handler, MSG_NONETWORK).sendToTarget();
    		return;
		}
    	getData();
    }
    
    /**
     * 请求图书信息并通知界面
     */
    private void  getData(){	
    	// Sent before the blocking request so that the dialog is on screen while it waits.
    	Message.obtain(handler, MSG_STARTINTERNET).sendToTarget();
    	// The lookup URL ends with the scanned code, or with nothing when the result extra is
    	// missing.
    	String book = BookService.getBookInfo("https://api.douban.com/v2/book/isbn/" + getIntentData());
    	bookMap = BookService.parseBookInfo(book);
    	// A null map from parsing is reported as a timeout. MSG_RETURNNULL is never sent from
    	// here, so the "server returned empty" branch of drawContent is not reached by this path.
    	if(bookMap == null){
    		Message.obtain(handler, MSG_TIMEOUT).sendToTarget();
    		return;
    	}
    	Message.obtain(handler, MSG_DATAFINISH).sendToTarget();
    }
    
    /**
     * 根据网络返回的结果绘制三级页面
     *
     * @param code 网络返回的结果信息
     * 
     * @return 无返回
     */
    private void drawContent(String code){
		
		// Called once per load from the handler; each call appends new views to the sections
		// rather than replacing what is there.
		LinearLayout logoLl = new LinearLayout(this);
		logoLl.setOrientation(LinearLayout.HORIZONTAL);
		logoLl.setPadding(60, 40, 0, 40);
	//logo
		ImageView logoIv = new ImageView(this);
		logoIv.setImageResource(R.drawable.ic_booklogo);
		logoLl.addView(logoIv);
	//时间
		TextView timeTv = new TextView(this);
		timeTv.setTextColor(Color.rgb(130, 130, 130));
		timeTv.setPadding(60, 40, 0, 40);
		
		Time t=new Time();
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		// Time.month counts from 0, so January gives 0 + 1 = 1.
		int month = t.month + 1;
		int day = t.monthDay;
		int hour = t.hour; // 0-23
		int minute = t.minute;
		// Only the minute is zero-padded: hour 9 and minute 5 show as 9:05, not 9:5, while the
		// hour itself stays unpadded.
		if (minute<10) {
			timeTv.setText(year+"年"+month+"月"+day+"日"+hour+":0"+minute);
		}else{
			timeTv.setText(year+"年"+month+"月"+day+"日"+hour+":"+minute);
		}
		logoLl.addView(timeTv);
		sLl.addView(logoLl);
	//内容
		LinearLayout contentLl = new LinearLayout(this);
		contentLl.setPadding(50, 20, 0, 20);
		contentLl.setOrientation(LinearLayout.VERTICAL);
		
		// The status string chooses the detail body: a fixed message for the empty and timeout
		// cases, otherwise one row per parsed field.
		if(RETURNNULL.equals(code)){
			TextView tv = new TextView(BookResultActivity.this);
			LayoutParams tv_lp =  new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(tv_lp);
			tv.setTextColor(Color.rgb(130, 130, 130));
			tv.setTextSize(16);
			tv.setText(R.string.return_null);
			contentLl.addView(tv);
		}else if(TIMEOUT.equals(code)){
			TextView tv = new TextView(BookResultActivity.this);
			LayoutParams tv_lp =  new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(tv_lp);
			tv.setTextColor(Color.rgb(130, 130, 130));
			tv.setTextSize(18);
			tv.setText(R.string.timeout);
			contentLl.addView(tv);
		}else {
			try {
				// Each map entry becomes a "key:value" row; if anything throws, the rows added so
				// far remain and contentLl is still attached below.
				for(Map.Entry<String, String> entry : bookMap.entrySet()) {
					TextView tv = new TextView(BookResultActivity.this);
					tv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
					tv.setTextColor(Color.rgb(130, 130, 130));
					tv.setText(entry.getKey()+":"+entry.getValue());
					contentLl.addView(tv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		detailLl.addView(contentLl);
	//已受信息
		LinearLayout ysLl1 = new LinearLayout(this);
		ysLl1.setPadding(50, 40, 0, 40);
		
		TextView ysTv = new TextView(this);
		// The already-received section shows the raw result extra exactly as scanned.
		ysTv.setText(getIntent().getStringExtra("result"));
		ysTv.setTextColor(Color.rgb(130, 130, 130));
		ysLl1.addView(ysTv);
		ysLl.addView(ysLl1);
	//条码知识
		if (!"1".equals(getIntent().getStringExtra("isHand"))) {
			LinearLayout tmzsLl1 = new LinearLayout(this);
			tmzsLl1.setPadding(50, 20, 0, 20);
			
    		ScrollView sTv1 = new ScrollView(this);
    		TextView tmzs1 = new TextView(this);
    		tmzs1.setLineSpacing(0, 1.3f);
    		tmzs1.setTextColor(Color.rgb(130, 130, 130));
    		tmzs1.setText(CodeDes.getCodeInfo(getIntent().getStringExtra("mBarcodeFormat"), getIntent().getStringExtra("result")));
    		sTv1.addView(tmzs1);
    		tmzsLl1.addView(sTv1);
    		tmzsLl.addView(tmzsLl1);
		}
		
		// History is recorded only when the history extra is not "1". The user id falls back to an
		// empty string when none is stored.
		if (!"1".equals(getIntent().getStringExtra("history"))) {
			SharedPreferences sharedPreferences = getSharedPreferences("hr_user",
					Context.MODE_PRIVATE);
			final String userId = sharedPreferences.getString("userid",
					"");
			
			String result = getIntent().getStringExtra("result");
			String type = getIntent().getStringExtra("mBarcodeFormat");
			// Scan type "2" marks book scans in the stored history.
			String scanType = "2";
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String now = formatter.format(curDate);				
			String lon = "";
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// 没有读取手机状态的权限时不记录历史
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				return;
			}
			String imei = telephonyManager.getDeviceId();
			// Argument order matters: HistoryTask reads result, type, scanType, time, lon, device
			// id and user id by index 0 to 6.
			new HistoryTask().execute(result, type, scanType, now, lon, imei, userId);
		}
	}
	/**
	 * 获取页面传值
	 * @return result 上级页面扫码结果
	 */
    private String getIntentData() {
    	code = getIntent().getStringExtra("result");
    	if (code == null) {
    		return "";
    	}
    	return code;
    }
    
	/**
	 * 展示自定义dialog
	 * 
	 * @return 无返回
	 */
	private void showDialog() {
		
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置样式
		mpDialog.setTitle("提示信息");
		mpDialog.setMessage("正在访问服务...");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);// 设置进度条是否可以按退回键取消

		// Shown on the UI thread by the handler on MSG_STARTINTERNET; only the later result
		// messages dismiss it.
		mpDialog.show();
		

	}
	
	/**
	 * Saves the scan both to the local database, with "0" as its local flag, and through
	 * HistoryService, each with the application's current address, off the UI thread.
	 */
	class HistoryTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			DBService.addHistory(params[0],
					"0", params[2], params[1], params[3],
					((YstApplication) getApplication()).getAddress());
			
			// The HistoryService record also carries the user id and device id, which the local
			// database call does not take.
			HistoryService.addHistory(BookResultActivity.this, params[6], params[0],params[1], params[2], params[3], ((YstApplication) getApplication()).getAddress(),params[5]);
			return null;
		}
	}
}
