/*
 * Shows a courier tracking page in a WebView and lets the user share the parcel. onCreate reads
 * the extras "kdgs" (carrier code), "kddh" (tracking number) and "url", sets up the WebView and
 * loads the url at once. The share icon maps the carrier code to a display name, opens the
 * OnekeyShare dialog with that name and number, and then logs the same text in DBService with
 * today's date. loadUrl can reload the view later with a progress dialog, and it does nothing
 * until onCreate has set mWebView.
 */
package com.wellalor.yst.scanner.result;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.wellalor.yst.R;
import com.wellalor.yst.service.DBService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DeliveryWebViewActivity extends Activity {

	private ImageButton delivery_button_back;
	private String mDeliveryUrl;
	private WebView mWebView;
	private String code;
	private ProgressDialog mDialog = null;
	private String kddh;
	private String kdgs;
	private ImageView kdfx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deliverywebview_kddd);
		delivery_button_back = (ImageButton) this
				.findViewById(R.id.img_deliverywebview_back);
		delivery_button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DeliveryWebViewActivity.this.finish();
			}
		});

		// Both extras are read once here. kdgs must not be null, because companyName calls equals
		// on it at every share click.
		kdgs = this.getIntent().getStringExtra("kdgs");
		kddh = this.getIntent().getStringExtra("kddh");

		kdfx = (ImageView) findViewById(R.id.kdxq_fx);

		kdfx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnekeyShare oks = new OnekeyShare();
				// Formats the click moment as year-month-day, which is the date stored with the
				// share record.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				String date = formatter.format(new Date(System
						.currentTimeMillis()));
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();

				// 分享标题
				oks.setTitle(companyName(kdgs));
				// 分享文本
				oks.setText(companyName(kdgs) + " " + kddh);

				// 分享此内容的网站名称
				oks.setSite(getString(R.string.app_name));
				// 启动分享GUI
				oks.show(DeliveryWebViewActivity.this);

				// Written right after the share UI is launched, so the record does not depend on
				// the user finishing the share.
				DBService.addMyShare(companyName(kdgs) + " " + kddh, "快递分享",
						date);
			}
			
			// Maps a carrier code to its display name by exact, case-sensitive comparison. For
			// example, "ems" gives "EMS", so the share text for tracking number 1234 is "EMS
			// 1234"; any unknown code yields "", leaving the text as " 1234".
			private String companyName(String kdgs) {
				String kdmc = "";
				if (kdgs.equals("zhongyouwuliu")) {
					kdmc = "中邮物流";
				} else if (kdgs.equals("ems")) {
					kdmc = "EMS";
				} else if (kdgs.equals("yunda")) {
					kdmc = "韵达快递";
				} else if (kdgs.equals("shentong")) {
					kdmc = "申通快递";
				} else if (kdgs.equals("shunfeng")) {
					kdmc = "顺丰快递";
				} else if (kdgs.equals("huitongkuaidi")) {
					kdmc = "汇通快递";
				} else if (kdgs.equals("tiantian")) {
					kdmc = "天天快递";
				} else if (kdgs.equals("zhongtong")) {
					kdmc = "中通快递";
				} else if (kdgs.equals("quanyikuaidi")) {
					kdmc = "全一快递";
				} else if (kdgs.equals("quanfengkuaidi")) {
					kdmc = "全峰快递";
				} else if (kdgs.equals("zhongtiekuaiyun")) {
					kdmc = "中铁快递";
				} else if (kdgs.equals("youshuwuliu")) {
					kdmc = "优速物流";
				} else if (kdgs.equals("ganzhongnengda")) {
					kdmc = "港中能达";
				} else if (kdgs.equals("yuantong")) {
					kdmc = "圆通快递";
				} else if (kdgs.equals("zhaijisong")) {
					kdmc = "宅急送";
				} else if (kdgs.equals("dhl")) {
					kdmc = "DHL";
				} else if (kdgs.equals("tnt")) {
					kdmc = "TNT";
				} else if (kdgs.equals("debangwuliu")) {
					kdmc = "德邦物流";
				}else{
					kdmc="";
				}
				return kdmc;
			}
		});

		mDialog = new ProgressDialog(this);
		mWebView = (WebView) findViewById(R.id.delivery_webview1_kd);
		// Never null, because getIntentData maps a missing "url" extra to "". The load below
		// therefore gets an empty string rather than null.
		mDeliveryUrl = getIntentData();

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 启用JavaScript
		webSettings.setAllowFileAccess(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setBuiltInZoomControls(true);// 出现缩放工具
		// FAR zoom, wide viewport and overview mode together open the page zoomed out to fit its
		// full width; the built-in zoom controls let the user enlarge it.
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);

		mWebView.loadUrl(mDeliveryUrl);

	}

	/**
	 * 获取activity传来的值（url）
	 */
	private String getIntentData() {

		Intent intent = getIntent();
		code = intent.getStringExtra("url");
		// Shows the raw url extra to the user before the null check.
		Toast.makeText(this, code, Toast.LENGTH_LONG).show();
		if (code == null) {
			return "";
		}
		return code;
	}

	/**
	 * 在界面线程中加载指定网址，并显示加载对话框
	 * 
	 * @param url
	 */
	public void loadUrl(final String url) {

		// Skipped entirely while the WebView is not yet looked up, that is, before onCreate has
		// run.
		if (mWebView != null) {
			Runnable load = new Runnable() {

				@Override
				public void run() {
					mWebView.loadUrl(url);

				}
			};

			// Replaces any earlier dialog held in mDialog. It is cancelable, so the user can
			// dismiss it with Back.
			mDialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
			mDialog.setCancelable(true);
			// reload restarts the current page at once, while the posted runnable runs later on
			// the UI thread and then switches the view to url.
			mWebView.reload();
			mWebView.post(load);
		}

	}
}
