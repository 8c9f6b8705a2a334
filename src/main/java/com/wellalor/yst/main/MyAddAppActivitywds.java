/*
 * Shows a web page in a WebView, with the page URL and the title taken from the launching Intent,
 * a progress bar that follows loading, and a back button that closes the screen. Any download the
 * page starts is passed to the system DownloadManager as an APK saved in the public Downloads
 * folder, named after the last segment of its URL. After each enqueue, a receiver is registered
 * that waits for the completion broadcast carrying that download id, then unregisters itself and
 * shows a toast.
 */
package com.wellalor.yst.main;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;

public class MyAddAppActivitywds extends FragmentActivity {
	private ImageButton btnback;
	private TextView apptext;
	private ProgressBar pb;
	private WebView myWeb;
	private BroadcastReceiver broadcastReceiver;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addapp_view);
		// The "appname" and "URL" extras are read from the launching Intent, and the title is
		// shown exactly as given.
		String appName = getIntent().getStringExtra("appname");
		apptext = (TextView) findViewById(R.id.textview_addapp_title);
		apptext.setText(appName);
		myWeb = (WebView)findViewById(R.id.addapp_web);
		btnback = (ImageButton)findViewById(R.id.img_addapp_back);
		pb= (ProgressBar)findViewById(R.id.pb);	
		// JavaScript is on, pinch zoom is allowed with the built-in controls, the on-screen zoom
		// buttons are hidden, the page uses a wide viewport and default caching.
		myWeb.getSettings().setJavaScriptEnabled(true);
       	myWeb.getSettings().setSupportZoom(true);    
       	myWeb.getSettings().setBuiltInZoomControls(true);    
       	myWeb.getSettings().setUseWideViewPort(true);    
       	myWeb.getSettings().setDisplayZoomControls(false);
       	myWeb.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		myWeb.setWebChromeClient(new WebChromeClient() {
			
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						super.onProgressChanged(view, newProgress);
						pb.setVisibility(View.VISIBLE);
						pb.setMax(100);
						// Progress is kept at 10 or more, so the bar visibly starts: a report of 5
						// shows 10 and a report of 42 shows 42. At 100 the bar is hidden until the
						// next report makes it visible again.
						if (newProgress > 10) {
							pb.setProgress(newProgress);
						} else {
							pb.setProgress(10);
						}
						pb.postInvalidate();
						if (newProgress == 100) {
							pb.setVisibility(View.GONE);
						}
					}});
					// A plain WebViewClient keeps link navigation inside this WebView.
					myWeb.setWebViewClient(new WebViewClient());
					String url = getIntent().getStringExtra("URL");
					myWeb.loadUrl(url);				
	
					btnback.setOnClickListener(new View.OnClickListener() {					
						@Override
						public void onClick(View v) {
							finish();					
						}
					});
					myWeb.setDownloadListener(new DownloadListener() {
						
						@Override
						public void onDownloadStart(String url, String userAgent,
								String contentDisposition, String mimetype, long contentLength) {
							// Every download is requested as an APK whatever MIME type the server
							// reported, with a system notification both while it runs and after it
							// completes.
							Uri netUri = Uri.parse(url);
							DownloadManager down = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
							DownloadManager.Request req = new DownloadManager.Request(netUri);
							req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
							req.setMimeType("application/vnd.android.package-archive");
							req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getFileName(url));
									// The id that enqueue returns is the one listenForDownload
									// compares against each completion broadcast.
									long downId = down.enqueue(req);
									listenForDownload(downId);
						}
					});
								
					}	

	/**
	 * Returns the text after the last '/'. For example "a/b/c.apk" gives "c.apk", a URL ending in
	 * '/' gives an empty string, and one with no '/' gives null.
	 */
	public String getFileName(String url) {
				int index = url.lastIndexOf("/");//找最后/出现的位置
						if (index != -1) {
				return url.substring(index + 1);//后一个/+1
			}
			return null;
		}	
	/**
	 * Each call registers a new receiver and overwrites the broadcastReceiver field. Completion
	 * broadcasts for other ids are ignored, so a receiver stays registered until its own download
	 * finishes.
	 */
	private void listenForDownload(final long id) {
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast without the id extra yields -1.
				long check = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				if (check == id) {
					unregisterReceiver(this);
					Toast.makeText(getApplicationContext(), "下载完成!", Toast.LENGTH_LONG).show();
				}
			}
		};
		registerReceiver(broadcastReceiver, filter);
	}
	
}
