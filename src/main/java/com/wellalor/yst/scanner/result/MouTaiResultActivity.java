/*
 * Looks up product details for the "code" extra on a worker thread and renders them on the main
 * thread. onCreate creates the Handler first and then starts requestDataThread. The worker checks
 * connectivity, posts MSG_STARTINTERNET so the spinner appears, calls MouTaiService, and parses
 * the reply into the shared map field. It then posts exactly one outcome message. handleMessage
 * dismisses the spinner, then either finishes with a toast when there is no network, or calls
 * drawContent with a status string that decides which body is drawn.
 */
package com.wellalor.yst.scanner.result;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.service.MouTaiService;
import com.wellalor.yst.util.NetUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MouTaiResultActivity extends Activity {

	private ProgressDialog mpDialog;
	private Handler handler;
	/**
	 * This is an insertion-ordered label-to-value map of strings. getData fills it on the worker
	 * thread before posting MSG_DATAFINISH, and drawContent reads it on the main thread
	 * afterwards.
	 */
	private Map map;

	private Thread requestDataThread;
	private String result;

	private LinearLayout gtin13_detail_layout;

	private ImageButton backBtn;// 返回按钮

	private String code;

	/**
	 * These are the msg.what codes sent by the worker and dispatched in handleMessage.
	 */
	private static final int MSG_NONETWORK = 1;
	private static final int MSG_TIMEOUT = 2;
	private static final int MSG_RETURNNULL = 3;
	private static final int MSG_DATAFINISH = 4;
	private static final int MSG_STARTINTERNET = 5;

	/**
	 * These status strings are passed to drawContent, which compares them with equals. RETURNNULL
	 * and TIMEOUT select a message body, and any other value, DATAFINISH included, draws the map
	 * rows.
	 */
	private static final String NONETWORK = "网络链接错误，请检查网络";
	private static final String TIMEOUT = "请求服务超时";
	private static final String RETURNNULL = "服务器返回数据为空";
	private static final String DATAFINISH = "数据加载完成";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moutairesult);
		// 接收传输过来的数据
		code = this.getIntent().getStringExtra("code");
		mpDialog = new ProgressDialog(this);

		gtin13_detail_layout = (LinearLayout) findViewById(R.id.gtin13_detail_layout);

		backBtn = (ImageButton) findViewById(R.id.img_moutairesult_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 返回上一页面
				finish();
			}
		});
		// 另开线程获取数据，主要判断网络连接情况和服务器超时情况
		requestDataThread = new Thread(new Runnable() {

			@Override
			public void run() {
				requestThread();

			}
		});

		// The no-argument Handler is created in onCreate, so it binds to the main looper, and
		// handleMessage can safely touch views.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// The spinner is dismissed for every message, including MSG_STARTINTERNET, whose
				// case then shows it again through showDialog.
				if (mpDialog.isShowing()) {
					mpDialog.dismiss();
				}
				super.handleMessage(msg);
				switch (msg.what) {

				case MSG_NONETWORK:
					// The toast uses the application context, so it still appears after finish has
					// closed this screen.
					finish();
					Toast.makeText(getApplicationContext(), NONETWORK,
							Toast.LENGTH_LONG).show();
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
				case MSG_STARTINTERNET:
					showDialog();
					break;
				}
			}
		};
		// 线程在handler创建之后启动，保证发送消息时handler已存在
		requestDataThread.start();
	}

	private void requestThread() {
		// This runs on requestDataThread and only posts messages, so no view is touched off the
		// main thread.
		if (!NetUtil.checkNet(this)) {
			Message.obtain(handler, MSG_NONETWORK).sendToTarget();
		} else {
			getData();
		}
	}

	private void getData() {
		// 发送消息开始连接网络
		Message.obtain(handler, MSG_STARTINTERNET).sendToTarget();

		// This call blocks the worker. A null reply takes the timeout path, the literal "empty"
		// takes the no-data path, and anything else is parsed as JSON.
		result = MouTaiService.getMouTaiInfo(code);
		if (result == null) {
			Message.obtain(handler, MSG_TIMEOUT).sendToTarget();
			return;
		} else if ("empty".equals(result)) {
			Message.obtain(handler, MSG_RETURNNULL).sendToTarget();
			return;
		}
		try {
			// getString throws if a key is missing, which falls through to the catch. Units are
			// appended as text, so a liquorDeg of 53 is shown as 53%vol.
			JSONObject myjson = new JSONObject(result);
			map = new LinkedHashMap<String, String>();
			map.put("产品名称", myjson.getString("liquorName"));
			map.put("生产日期", myjson.getString("proDate"));
			map.put("生产批次", myjson.getString("proBatch"));
			map.put("酒  精  度", myjson.getString("liquorDeg") + "%vol");
			map.put("容        量", myjson.getString("liquorVol") + "ml");
			map.put("产        地", myjson.getString("proPlace"));
		} catch (Exception e) {
			e.printStackTrace();
			// 返回数据缺少字段时按未查到处理
			Message.obtain(handler, MSG_RETURNNULL).sendToTarget();
			return;
		}
		// This is reached only when all six fields were read, so drawContent never sees a partly
		// filled map after this message.
		Message.obtain(handler, MSG_DATAFINISH).sendToTarget();

	}

	/**
	 * 绘制content
	 * 
	 */
	private void drawContent(String type) {

		// One params object is shared by several views: the divider image, the detail column and
		// each row.
		LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		/** NFC码 **/
		LinearLayout codeLayout = new LinearLayout(this);
		codeLayout.setOrientation(LinearLayout.VERTICAL);
		codeLayout.setGravity(Gravity.LEFT);
		codeLayout.setPadding(30, 20, 30, 0);
		TextView codeTV = new TextView(this);
		codeTV.setTextColor(Color.rgb(0x82, 0x82, 0x82));
		// The NFC code line is drawn for every outcome, including timeout and no data.
		codeTV.setText("NFC码：" + code);
		codeTV.setTextSize(19);
		codeLayout.addView(codeTV);
		gtin13_detail_layout.addView(codeLayout);
		/** 分隔符 **/
		LinearLayout divWhiteTop = new LinearLayout(this);
		divWhiteTop.setOrientation(LinearLayout.VERTICAL);
		divWhiteTop.setGravity(Gravity.LEFT);
		divWhiteTop.setPadding(30, 20, 30, 0);
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.div_ecoderesult);// 设置背景资源
		iv.setLayoutParams(wrapParams);// 设置布局
		divWhiteTop.addView(iv);
		gtin13_detail_layout.addView(divWhiteTop);

		/** 显示详细内容 **/
		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setPadding(30, 20, 30, 0);
		LinearLayout detailLayout = new LinearLayout(this);
		detailLayout.setLayoutParams(wrapParams);
		detailLayout.setOrientation(LinearLayout.VERTICAL);
		// The status string picks one of three bodies: the not-found text, the timeout string
		// resource, or one row per map entry.
		if (RETURNNULL.equals(type)) {
			TextView resultTextView = new TextView(this);
			resultTextView.setTextColor(Color.rgb(0x82, 0x82, 0x82));
			resultTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			resultTextView.setTextSize(16);
			resultTextView.setText("未能查询到此NFC码对应的产品信息！");
			detailLayout.addView(resultTextView);
		} else if (TIMEOUT.equals(type)) {
			// 服务超时显示
			TextView resultTextView = new TextView(this);
			resultTextView.setTextColor(Color.rgb(0x82, 0x82, 0x82));
			resultTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			resultTextView.setTextSize(18);
			resultTextView.setText(R.string.timeout);
			detailLayout.addView(resultTextView);
		} else {
			// 显示数据
			try {
				// Rows follow insertion order: name, date, batch, alcohol, volume, origin. Each
				// row is followed by a divider image.
				Iterator iter = map.entrySet().iterator();
				while (iter.hasNext()) {
					LinearLayout ll = new LinearLayout(this);
					ll.setLayoutParams(wrapParams);
					ll.setOrientation(LinearLayout.HORIZONTAL);
					TextView keyTextView = new TextView(this);
					keyTextView.setPadding(30, 20, 0, 0);
					keyTextView.setTextColor(Color.rgb(0x82, 0x82, 0x82));
					Map.Entry entry = (Map.Entry) iter.next();

					String key = (String) entry.getKey();
					String val = (String) entry.getValue();
					keyTextView.setText(key + ":  ");
					keyTextView.setTextSize(17);
					ll.addView(keyTextView);
					TextView valueTextView = new TextView(this);
					valueTextView.setPadding(10, 20, 0, 0);
					valueTextView.setTextColor(Color.rgb(0x82, 0x82, 0x82));
					valueTextView.setText(val);
					ll.addView(valueTextView);
					valueTextView.setTextSize(17);
					detailLayout.addView(ll);
					// 添加分隔线
					LinearLayout line = new LinearLayout(this);
					line.setOrientation(LinearLayout.VERTICAL);
					line.setGravity(Gravity.LEFT);// 位置居左
					line.setPadding(30, 0, 0, 0);
					ImageView guiview = new ImageView(this);
					guiview.setBackgroundResource(R.drawable.div_moutai_line);// 分隔线图片
					guiview.setLayoutParams(wrapParams);
					line.addView(guiview);
					detailLayout.addView(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		topLayout.addView(detailLayout);
		gtin13_detail_layout.addView(topLayout);

		LinearLayout uoLayout = new LinearLayout(this);
		uoLayout.setOrientation(LinearLayout.HORIZONTAL);
		uoLayout.setGravity(Gravity.CENTER_VERTICAL);
		uoLayout.setPadding(30, 5, 30, 10);

	}

	/** 提示框效果 **/
	private void showDialog() {
		// Cancelable lets the user dismiss the spinner with back, but nothing here stops the
		// worker thread, and its later message still reaches the handler.
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("提示信息");
		mpDialog.setMessage("正在访问服务...");
		mpDialog.setIndeterminate(false);// 设置是否为明确的
		mpDialog.setCancelable(true); // 设置是否可以取消
		mpDialog.show();

	}

}
