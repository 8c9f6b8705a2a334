/*
 * Shows product details for a scanned code in an embedded web page and records the scan in
 * history. onCreate builds a WebView in code, adds it to the detail layout and loads a remote page
 * whose query carries the URL-encoded "result" extra returned by getIntentData. A chrome client
 * replaces the page with a fixed error message when the loaded page's title mentions "error".
 * Unless the screen was opened from history, onCreate hands a seven-element parameter array to
 * HistoryTask. HistoryTask writes the scan both through DBService and through HistoryService on a
 * background thread.
 */
package com.wellalor.yst.scanner.result;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.wellalor.yst.R;
import com.wellalor.yst.main.YstApplication;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.service.HistoryService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @description 条码结果的商品详情网页展示
 */
public class GtinAiResultActivity extends Activity {

    private WebView mWebView;
    private String mProductInfoUrl;

    private ProgressDialog mDialog = null;
    private LinearLayout gtin13_detail_layout = null;
    private ImageButton backBtn;

    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanresult_gtinai);

        backBtn = (ImageButton) findViewById(R.id.img_scanresult_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GtinAiResultActivity.this.finish();
            }
        });

        mDialog = new ProgressDialog(this);
        gtin13_detail_layout = (LinearLayout) findViewById(R.id.gtin13_detail_layout);
        // The view is created here rather than declared in the layout, so the settings below are
        // applied to it before it is added and before the first load.
        mWebView = new WebView(this);

        /** 设置webview属性 */
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pages loaded here cannot read local files through file: URLs; the product page is
        // remote, so it needs no local access.
        webSettings.setAllowFileAccess(false);
        // 设置是否显示缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 用于设置初始时缩放比率
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // 设置加载进来的页面自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        // 将webview添加到页面中
        gtin13_detail_layout.addView(mWebView);

        // Example: result "6901234567892" passes through unchanged and "A B" becomes "A+B"; a null
        // result or a failed encoding leaves nothing after "?code=".
        mProductInfoUrl = "http://webapi.goods-info.example/app/?code="+getIntentData();

        mWebView.setWebChromeClient(new WebChromeClient(){
            
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 页面标题含有error时显示错误提示
                if ( !TextUtils.isEmpty(title) && title.toLowerCase().contains("error") ){
                    mWebView.loadData("未知错误，请稍后再试！",
                                               "text/html; charset=UTF-8", null);
                }
            }
            
        });
        
        Log.i("gtinai", mProductInfoUrl);
        if (mProductInfoUrl != null) {
            mWebView.loadUrl(mProductInfoUrl);

            String from = getIntent().getStringExtra("history");// 为1的话，是从历史记录进去的，不要再重复写入历史

            if (!"1".equals(from)) {
                SharedPreferences sharedPreferences = this.getSharedPreferences(
                        "hr_user", MODE_PRIVATE);
                String userid = sharedPreferences.getString("userid", "");// 获取用户id
                // 代码，条码类型，分类，扫描时间，空，imei，用户id
                String[] params = new String[] {
                        getIntent().getStringExtra("result"),
                        getIntent().getStringExtra("mBarcodeFormat"),
                        "4", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "",
                        HistoryService.deviceId((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)),
                        userid };
                // The history writes run off the main thread, so onCreate does not wait for them.
                new HistoryTask().execute(params);
            }
        } else {
            finish();
        }
    }

    /**
     * Returns the UTF-8 URL-encoded "result" extra, or "" when it is absent, and also stores the
     * raw unencoded value in code; the catch branch exists only because encode declares the
     * checked exception.
     */
    private String getIntentData(){
        code = getIntent().getStringExtra("result");
        if ( code == null ) return "";
        try {
            return URLEncoder.encode(code, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    class HistoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // 添加到扫描历史表中
            DBService.addHistory(params[0], "4", params[2], params[1],
                    params[3],
                    ((YstApplication) getApplication()).getAddress());
            // 通过HistoryService记录扫描历史
            HistoryService.addHistory(GtinAiResultActivity.this, params[6],
                    params[0], params[1], params[2], params[3],
                    ((YstApplication) getApplication()).getAddress(),
                    params[5]);
            return null;
        }
    }
}
