/*
 * Turns a scanned code into a web address, shows that page in a WebView and records the scan.
 * getResult sends codes beginning with "1.2.156" or "HDL=" to a code-type lookup query and
 * rewrites all other codes to a path under a fixed host. A WebChromeClient drives a thin progress
 * bar and swaps the page for an error message when the page title reports an error. Unless the
 * "history" extra is "1", the scan is packed into a string array, and HistoryTask writes it to
 * DBService and HistoryService in the background.
 */
package com.wellalor.yst.scanner.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.main.YstApplication;
import com.wellalor.yst.model.EcodeModel;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.service.HistoryService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EcodeResultActivity extends Activity {
	private ImageButton backBtn;
	private String code;
	private String serviceTitle;
	private String serviceDes;
	private String serverName;
	private String moreUrl;
	String valueS = "";
	private long readCount = 0;
	private String photoUrl = null;
	private String blockUrl;

	private LinearLayout company2;
	private ImageView jbspxx_image;
	private TextView company5_1;
	private ImageView company5_2;
	private LinearLayout company5;

	private WebView company3;
	private LinearLayout company1;
	private int companyinfolength = 0;
	private LinearLayout proresult1;
	private LinearLayout proresult;
	private LinearLayout pro_resust1_detail;
	private WebView ecode_webview;

	private ProgressBar progressBar;
	private ProgressBar pb_ecode;
	private String btnTitle;
	private TextView company4;
	private String logophotoUrl = null;

	private ArrayList<EcodeModel> list = new ArrayList<EcodeModel>();
	private ArrayList<EcodeModel> listmore = new ArrayList<EcodeModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ecodescanresult);
		ecode_webview = (WebView) this.findViewById(R.id.ecode_webview);
		pb_ecode = (ProgressBar) this.findViewById(R.id.pb_ecode);
		progressBar = (ProgressBar) this.findViewById(R.id.progress_ecode);
		backBtn = (ImageButton) this.findViewById(R.id.img_ecoderesult_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EcodeResultActivity.this.finish();
			}
		});
		this.getResult();
	}

	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void getResult(){
		String result = this.getIntentData();
		// This local shadows the code field, which getIntentData has just set to the same value;
		// only the local is rewritten below.
		String code=result;
		// For these two forms the whole scanned text is passed unchanged as the query parameter.
		if (result.startsWith("1.2.156")|| result.startsWith("HDL=")){
			code = "http://219.232.123.227:8081/getCodeType?code="+result;
		}else{
			// Position of the first capital S anywhere in the text. The two query forms below use
			// it to split off the trailing part.
			int sIndex = result.indexOf("S");
			if (result.indexOf("http://iotroot.com/E=")>-1) {
				// Each offset is the length of the text before "E=", so the kept part starts at
				// "E=". The plain form has 19 characters before it and the www form has 23.
				code = result.substring(19,result.length());
			}else if(result.indexOf("http://www.iotroot.com/E=")>-1){
				code = result.substring(23,result.length());
			}else if (result.indexOf("http://iotroot.com/?E=")>-1 && sIndex>-1) {
				// In the query forms the "?" sits just before "E=", so starting at 20 (or at 19 in
				// the form without the slash) keeps "E=...". Ending at sIndex-1 also drops the one
				// character just before S, and valueS keeps S and everything after it.
				code = result.substring(20,sIndex-1);
				valueS = result.substring(sIndex,result.length());
			}else if (result.indexOf("http://iotroot.com?E=")>-1 && sIndex>-1) {
				code = result.substring(19,sIndex-1);
				valueS = result.substring(sIndex, result.length());
			}
			// Reached for every non-lookup code, including one that matches none of the forms. In
			// that case the whole text is appended to the host as it is.
			code="http://www.iotroot.com/"+code;
		}
		progressBar.setVisibility(View.VISIBLE);
		ecode_webview.getSettings().setJavaScriptEnabled(true); // 支持js
		// 页面支持缩放
		ecode_webview.getSettings().setSupportZoom(true);
		ecode_webview.getSettings().setBuiltInZoomControls(true);
		ecode_webview.getSettings().setLoadWithOverviewMode(true);
		ecode_webview.getSettings().setUseWideViewPort(true);
		ecode_webview.getSettings().setDisplayZoomControls(false);
		ecode_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		ecode_webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		ecode_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				pb_ecode.setVisibility(View.VISIBLE);
				pb_ecode.setMax(100);
				// Clamps the shown progress to at least 10 so the bar is visible from the start: a
				// report of 5 shows 10, and a report of 40 shows 40.
				if (progress > 10) {
					pb_ecode.setProgress(progress);
				} else {
					pb_ecode.setProgress(10);
				}
				pb_ecode.postInvalidate();
				// Hidden only when the page reports 100; a later load makes the bar visible again
				// on its next progress report.
				if (progress == 100) {
					pb_ecode.setVisibility(View.GONE);
				}
			}

			// 获取网页标题
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// A title containing "error" in any letter case, or the page-not-found phrase,
				// replaces the loaded page with a fixed error message.
				if (!TextUtils.isEmpty(title)) {
					if (title.toLowerCase().contains("error")
							|| title.toLowerCase().contains("找不到网页")) {// 处理找不到网页
						ecode_webview
								.loadData("未知错误，请稍后再试！",
										"text/html; charset=UTF-8", null);

					}
				}
			};
		});
		ecode_webview.loadUrl(code);
		// 存储历史纪录
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The enclosing Thread is invoked with run() rather than start(), so this body
				// executes synchronously on the UI thread. Only the writes inside HistoryTask run
				// in the background.
				if (!"1".equals(EcodeResultActivity.this
						.getIntent().getStringExtra("history"))) {// history为"1"时不记录
					SharedPreferences sp = EcodeResultActivity.this
							.getSharedPreferences("hr_user", MODE_PRIVATE);
					String userid = sp.getString("userid", "");
					String s = EcodeResultActivity.this
							.getIntent().getStringExtra("result");
					String bm = EcodeResultActivity.this
							.getIntent()
							.getStringExtra("mBarcodeFormat");
					String atime = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date());
					TelephonyManager phoneMgr = (TelephonyManager) EcodeResultActivity.this
							.getSystemService(TELEPHONY_SERVICE);
					String imei = HistoryService.deviceId(phoneMgr);
					// Positional layout: 0 scanned text, 1 format, 2 fixed "6", 3 timestamp, 4
					// empty, 5 device id, 6 user id. HistoryTask reads every index except 4.
					String[] para = new String[] { s, bm, "6", atime, "",
							imei, userid };
					new HistoryTask().execute(para);
				}
			}
		}).run();

	}

	private String getIntentData() {
		// Also stores the result in the code field. A missing extra becomes "", so the prefix
		// checks in getResult never see null.
		code = this.getIntent().getStringExtra("result");
		if (code == null) {
			return "";
		}
		return code;
	}

	class HistoryTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// The local record uses "2" alongside the array's "6". The argument order differs from
			// the array, so any index change in getResult must be mirrored here.
			DBService.addHistory(params[0], "2", params[2], params[1], params[3],((YstApplication) EcodeResultActivity.this.getApplication()).getAddress());
			HistoryService.addHistory(EcodeResultActivity.this, params[6], params[0], params[1], params[2], params[3], 
					((YstApplication) EcodeResultActivity.this.getApplication()).getAddress(), params[5]);
			return null;
		}

	}

}
