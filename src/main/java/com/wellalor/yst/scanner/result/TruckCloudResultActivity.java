/*
 * Looks up the scanned code (the "result" extra) on a remote trace service and draws the answer.
 * onCreate creates a Handler on the main thread and then starts a worker thread. The worker checks
 * the network, posts a message that opens a spinner, sends the code as JSON in a POST request, and
 * parses the reply into the shared map field. The worker reports the outcome with one MSG_ code.
 * The handler either calls drawContent with the matching text constant or, when there is no
 * network, closes the screen with a toast. map is assigned on the worker before MSG_DATAFINISH is
 * sent and is read only on the UI thread after that.
 */
package com.wellalor.yst.scanner.result;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.util.DipToSpUtil;
import com.wellalor.yst.util.HttpServiceUtil;
import com.wellalor.yst.util.NetUtil;
import com.wellalor.yst.util.TruckCloudUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TruckCloudResultActivity extends Activity{
	
	/**
	 * Parsed reply from TruckCloudUtil. Its keys are shown as labels and its values as text, and
	 * the "产品图片:" entry holds the picture address; drawContent casts both keys and values to
	 * String.
	 */
	private Map map;
	/**
	 * These texts also act as selectors: the handler passes one to drawContent, which picks a
	 * branch by equals.
	 */
	private final static String NONETWORK="网络链接错误，请检查网络";
	private final static String TIMEOUT="请求服务超时";
	private final static String RETURNNULL="服务器返回数据为空";
	private final static String DATAFINISH="数据加载完成";
	
	/**
	 * Codes the worker posts. MSG_STARTINTERNET opens the spinner, and each of the other four ends
	 * a request.
	 */
	private final static int MSG_NONETWORK=1;
	private final static int MSG_TIMEOUT=2;
	private final static int MSG_RETURNNULL=3;
	private final static int MSG_DATAFINISH=4;
	private final static int MSG_STARTINTERNET=5;

	private Thread requestDataThread;
	private Handler handler;
	private ProgressDialog mpDialog;
	
	private ImageButton backBtn;
	private LinearLayout gtin13_detail_layout;
	private String result;
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truckcloudresult);
		
		// If the extra is missing, code is null and string concatenation in getData sends the
		// literal text null as the code.
		code=getIntent().getStringExtra("result");
		mpDialog=new ProgressDialog(this);
		gtin13_detail_layout = (LinearLayout)findViewById(R.id.gtin13_detail_layout);
		backBtn = (ImageButton)findViewById(R.id.img_truckcloudresult_back);
		backBtn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                finish();  
            }  
        });  
		
		// The worker runs requestThread, so the network check and the blocking HTTP call stay off
		// the UI thread.
		requestDataThread=new Thread(new Runnable() {
			@Override
			public void run() {
				requestThread();
			}
		});
		
		// This handler is created on the main thread, so drawContent and the dialog run on the UI
		// thread. Every message first dismisses a showing dialog, so the later result message
		// closes the spinner that MSG_STARTINTERNET opened.
		handler=new Handler(){
			public void handleMessage(Message msg) {
				if(mpDialog.isShowing()){
					mpDialog.dismiss();
				}
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_STARTINTERNET:
					showDialog();
					break;
				case MSG_NONETWORK:
					// The toast uses the application context, so it can still show after finish()
					// closes this activity.
					finish();
					Toast.makeText(getApplicationContext(), NONETWORK, Toast.LENGTH_LONG).show();
					break;
				case MSG_TIMEOUT:
					drawContent(TIMEOUT);
					break;
				case MSG_RETURNNULL:
					drawContent(RETURNNULL);
					break;
				case MSG_DATAFINISH:
					drawContent(DATAFINISH);
					break;
				default:
					break;
				}
			}
		};
		// the worker posts to handler, so it starts only once handler exists
		requestDataThread.start();
	}

	/**
	 * Runs on the worker thread. Without a network it posts MSG_NONETWORK and never sends the
	 * request.
	 */
	private void requestThread(){
		if(!NetUtil.checkNet(this)){
			Message.obtain(handler,MSG_NONETWORK).sendToTarget();
			return;
		}
		getData();
	}
	
	private void getData(){
		// Posted before the blocking call so the spinner is visible while it runs; the handler
		// dismisses it on the next message.
		Message.obtain(handler,MSG_STARTINTERNET).sendToTarget();
		//打包数据
		Map params=new HashMap();
		String uri="http://www.motorsc.com/MyGoods/GetProduceTraceByUniqueCode.action";
		// XmlData is JSON, which HttpServiceUtil percent-encodes. For code "ABC" it is
		// {"produceUniqueCode":"ABC"}. The code is inserted as is, without JSON escaping.
		String XmlData="{\"produceUniqueCode\":\""+code+"\"}";
		params.put("XmlData", XmlData);
		//发送POST请求
		String result = HttpServiceUtil.getResult(uri, params);
		//分析结果
		if(result==null || "timout".equals(result)){
			// HttpServiceUtil answers "timout" when the request fails; that is reported as a timeout.
			Message.obtain(handler,MSG_TIMEOUT).sendToTarget();
			return;
		}
		// A null map from the parser is reported as an empty server answer rather than a timeout.
		map = TruckCloudUtil.getTruckCloudMap(result);
		if(map==null){
			Message.obtain(handler,MSG_RETURNNULL).sendToTarget();
			return;
		}
		// map is already assigned at this point, so the UI-thread draw that this message triggers
		// reads the parsed data.
		Message.obtain(handler,MSG_DATAFINISH).sendToTarget();
		// The log line runs after the message is queued and uses the tag "CodeScanResultActivity".
		Log.i("CodeScanResultActivity", "result"+result);
	}
	
	/**
	 * Chooses what to draw by comparing msg with the constants. Any value other than RETURNNULL or
	 * TIMEOUT is treated as loaded data, and that path reads map.
	 */
	private void drawContent(String msg){
		//layoutParams
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//title
		LinearLayout layoutLinearLayout1=new LinearLayout(this);
		// Each call appends a new title, divider and detail block to gtin13_detail_layout; nothing
		// earlier is removed.
		layoutLinearLayout1.setOrientation(LinearLayout.VERTICAL);
		layoutLinearLayout1.setGravity(Gravity.LEFT);
		layoutLinearLayout1.setPadding(30, 20, 30, 0);
		TextView textView1=new TextView(this);
		textView1.setTextColor(Color.rgb(130, 130, 130));
		textView1.setText("查询结果");
		textView1.setTextSize(19);
		layoutLinearLayout1.addView(textView1);
		gtin13_detail_layout.addView(layoutLinearLayout1);
		//分割线1
		LinearLayout layoutLinearLayout2=new LinearLayout(this);
		layoutLinearLayout2.setOrientation(LinearLayout.VERTICAL);
		layoutLinearLayout2.setGravity(Gravity.LEFT);
		layoutLinearLayout2.setPadding(30, 20, 30, 0);
		ImageView imageView1=new ImageView(this);
		imageView1.setBackgroundResource(R.drawable.div_ecoderesult);
		imageView1.setLayoutParams(layoutParams);
		layoutLinearLayout2.addView(imageView1);
		gtin13_detail_layout.addView(layoutLinearLayout2);
		//layoutRoot
		LinearLayout layoutRootLinearLayout=new LinearLayout(this);
		layoutRootLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		layoutRootLinearLayout.setPadding(30, 20, 30, 0);
		//layoutDetail
		LinearLayout layoutDetailLinearLayout=new LinearLayout(this);
		layoutDetailLinearLayout.setLayoutParams(layoutParams);
		layoutDetailLinearLayout.setOrientation(LinearLayout.VERTICAL);
		if(RETURNNULL.equals(msg)){//RETURNNULL
			TextView textView=new TextView(this);
			textView.setTextColor(Color.rgb(130, 130, 130));
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			textView.setTextSize(16);
			textView.setText("未能查询到此码对应的产品信息！");
			layoutDetailLinearLayout.addView(textView);
		}else if(TIMEOUT.equals(msg)){//TIMEOUT
			TextView textView=new TextView(this);
			textView.setTextColor(Color.rgb(130, 130, 130));
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			textView.setTextSize(18);
			// The timeout text comes from a string resource, not from the TIMEOUT constant used to
			// select this branch.
			textView.setText(R.string.timeout);
			layoutDetailLinearLayout.addView(textView);
		}else{//DATAFINISH
			try {
				LinearLayout spItemLinearLayout=new LinearLayout(this);
				spItemLinearLayout.setOrientation(LinearLayout.VERTICAL);
				spItemLinearLayout.setGravity(Gravity.CENTER);
				//商品图片
				ImageView spImageView=new ImageView(this);
				// Universal Image Loader fetches the picture asynchronously from the "产品图片:" value
				// into a view of 150 by 110 dp, converted to pixels.
				ImageLoader.getInstance().displayImage((String)map.get("产品图片:"), spImageView);
				spImageView.setLayoutParams(new ViewGroup.LayoutParams(DipToSpUtil.dip2px(this, 150), DipToSpUtil.dip2px(this, 110)));
				spItemLinearLayout.addView(spImageView);
				layoutDetailLinearLayout.addView(spItemLinearLayout);
				// Rows follow the map's own iteration order. Each entry except the picture adds a
				// label, a value and a divider line.
				Iterator iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					LinearLayout linearLayout=new LinearLayout(this);
					linearLayout.setLayoutParams(layoutParams);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					
					TextView textView=new TextView(this);
					textView.setPadding(30, 20, 0, 0);
					textView.setTextColor(Color.rgb(130, 130, 130));
					
					Map.Entry entry = (Map.Entry) iter.next();
					String key = (String)entry.getKey();
					// The picture entry was already shown above; the row views just built for it
					// are dropped without being added.
					if("产品图片:".equals(key)){
						continue;
					}
					// A key or value that is not a String throws ClassCastException here. The
					// catch below then stops the loop, but the rows drawn so far stay.
					String val = (String)entry.getValue();
					textView.setText(key);
					textView.setTextSize(17);
					linearLayout.addView(textView);
					
					TextView textView2=new TextView(this);
					textView2.setPadding(10, 20, 0, 0);
					textView2.setTextColor(Color.rgb(130, 130, 130));
					textView2.setText(val);
					linearLayout.addView(textView2);
					textView2.setTextSize(17);
					layoutDetailLinearLayout.addView(linearLayout);
					
					LinearLayout linearLayout2=new LinearLayout(this);
					linearLayout2.setOrientation(LinearLayout.VERTICAL);
					linearLayout2.setGravity(Gravity.LEFT);
					linearLayout2.setPadding(30, 0, 0, 0);
					ImageView imageView2=new ImageView(this);
					imageView2.setBackgroundResource(R.drawable.div_moutairesult_line);
					imageView2.setLayoutParams(layoutParams);
					linearLayout2.addView(imageView2);
					layoutDetailLinearLayout.addView(linearLayout2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		layoutRootLinearLayout.addView(layoutDetailLinearLayout);
		gtin13_detail_layout.addView(layoutRootLinearLayout);
		//分割线2
		LinearLayout layoutLinearLayout3=new LinearLayout(this);
		layoutLinearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		layoutLinearLayout3.setGravity(Gravity.CENTER_VERTICAL);
		layoutLinearLayout3.setPadding(30, 5, 30, 10);
	}

	/**
	 * The spinner is cancelable. Cancelling only closes the dialog; the worker keeps running and
	 * its result is still drawn.
	 */
	private void showDialog(){
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("提示信息");
		mpDialog.setMessage("正在访问服务...");
		mpDialog.setIndeterminate(false);
		// With cancelable set to true, the back key dismisses the spinner before the request ends.
		mpDialog.setCancelable(true);
		mpDialog.show();
	}
}
