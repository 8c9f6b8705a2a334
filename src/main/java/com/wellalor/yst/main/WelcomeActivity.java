/*
 * Shows the launch screen, prepares local storage and libraries, then moves on to the scanner
 * screen after a delay. onCreate copies the bundled database if it is absent and makes sure the
 * handwriting-record table exists. On first run it copies the welcome image from the assets to
 * external storage, and when online it asks the server which locally saved apps to delete. It also
 * initialises the image loader, requests runtime permissions, starts the background service and
 * displays the stored image. onResume posts a delayed message that the handler turns into a
 * CaptureActivity launch, and onPause cancels that message. The update and download callbacks
 * share the notification fields, and the download callback's onStart must run before onPercent.
 */
package com.wellalor.yst.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.model.APPMInfo;
import com.wellalor.yst.scanner.CaptureActivity;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.util.MYJsonRequest;
import com.wellalor.yst.util.PermissionUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends FragmentActivity {
	// 定位
	private LocationClient mLocationClient = null;
	/**
	 * Location listener instance; its callbacks only check the result for null.
	 */
	private BDLocationListener myListener = new MyLocationListener();
	private ImageView welcomeBack;
	/**
	 * Layout of the download-progress notification. showCustomProgressNotify creates it and
	 * onPercent updates it in place, so it must exist before the first percent callback.
	 */
	private RemoteViews contentView = null;
	/**
	 * Static and set only in UpdateDownloadCallback.onStart; showCustomProgressNotify and
	 * onPercent both post through it.
	 */
	private static NotificationManager notificationManager;
	NotificationCompat.Builder mBuilder;
	/**
	 * A fixed id, so each progress update replaces the same notification instead of adding a new
	 * one.
	 */
	int notifyId = 102;
	DBService dbService;
	private RequestQueue requestQueue = null;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If any step throws, the rest of the setup is skipped silently; onResume still schedules
		// the move to the scanner screen.
		try {
		
		setContentView(R.layout.activity_launcher_welcome);

		try {
			dbService = new DBService(this);
			// The packaged database is copied only when none exists, so existing local data is
			// kept on later launches.
			if (!dbService.isExist()) {// 判断数据库是否存在
				dbService.copyDataBase();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		DBService dbService = new DBService(this);

		// 创建手写记录表
		try {
			// The empty catch lets launch continue when the create fails, for example because the
			// table already exists from an earlier launch.
			DBService
					.createTable("create table t_hanxininfo(id integer primary key autoincrement,inputtext varchar(2000),kpath varchar(200),ktime varchar(100))");
		} catch (Exception e) {

		}
		String path=Environment.getExternalStorageDirectory()
				.getPath();
		try {			 
			// The presence of welcome.png serves as the first-run marker: both image copies are
			// made only while it is missing. createNewFile leaves an empty file, which
			// copyWelcomeImage then overwrites.
			File f1 = new File(path+ "/ShareSDK/welcome.png");
			File file = new File(path+ "/ShareSDK/");
		    // The directory must exist before createNewFile or FileOutputStream can create files
		    // inside it.
		    if(!file.exists()) {  
				file.mkdirs();   
			}
			if (!f1.exists()) {
				f1.createNewFile();
				 copyWelcomeImage(path+ "/ShareSDK/welcome.png");  
				 new File(path + "/ShareSDK/mainImage/bbk00001/").mkdirs();
				 copyWelcomeImage(path + "/ShareSDK/mainImage/bbk00001/welcome.png");
			}
		} catch (Exception e1) {
			

		}
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		// The app check needs the server, so it is attempted only when a network is available; its
		// failures do not stop startup.
		if(isNetworkConnected(this)){
			try {
				// 检查是否是卸载软件
				checkSavedApps();
			} catch (Exception e) {

			}
		}

		     // The image loader is set up with a 20 MB LRU memory cache and a 50 MB, 100-file disk
		     // cache; ImageLoader.getInstance() must be initialised like this before it displays
		     // images.
		     DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
	            // 获取到配置
	            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
	                    .memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
	                    .diskCacheExtraOptions(480, 800, null) // Can slow ImageLoader, use it
	                    // carefully (Better don't use it)设置缓存的详细信息，最好不要设置这个
	                    .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(20 * 1024 * 1024))
	                    .memoryCacheSize(20 * 1024 * 1024).memoryCacheSizePercentage(13) // 设置缓存的大小
	                    .discCacheSize(50 * 1024 * 1024).discCacheFileCount(100) // 缓存一百张图片
	                    .defaultDisplayImageOptions(defaultOptions).writeDebugLogs() // Remove for releaseapp
	                    .build();
	            // 初始化
	            ImageLoader.getInstance().init(configuration);

		// 6.0动态获取权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// From Android 6.0, dangerous permissions must be requested at runtime, including the
			// storage access used above.
			new PermissionUtil().CheckPermission(this);
		}

		// 启动后台服务
		Intent intent = new Intent(WelcomeActivity.this, MyService.class);
		startService(intent);

		welcomeBack = (ImageView) findViewById(R.id.welcomeId);
		// decodeFile returns null when the file is missing or not an image, and
		// setImageBitmap(null) leaves the view empty.
		Bitmap mm = BitmapFactory.decodeFile(path
				+ "/ShareSDK/welcome.png");
		welcomeBack.setImageBitmap(mm);
		boolean flag=isNetworkConnected(this);


		} catch (Exception e) {
			
		}

	}

	/**
	 * Message 0 opens the scanner screen and finishes this one, so Back does not return to the
	 * welcome screen.
	 */
	private  Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
								Intent intent = new Intent(WelcomeActivity.this,
										CaptureActivity.class);
				try {
					startActivity(intent);
					finish();
				} catch (Exception e) {
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		int versionCode=0;
		PackageInfo packageInfo= null;
		try {
			packageInfo = getPackageManager().getPackageInfo("com.wellalor.yst", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionCode=packageInfo.versionCode;
		final SharedPreferences sp = getSharedPreferences("hr_user", Context.MODE_PRIVATE);
		String versionCodes = sp.getString("Version", "");
		String FirstBoot = sp.getString("FirstBoot", "");
			// Each resume schedules the move for three seconds later; onPause removes it so that
			// leaving early does not launch the scanner.
			handler.sendEmptyMessageDelayed(0, 3000);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the pending message 0 from onResume; the next resume posts a fresh one.
		handler.removeMessages(0);
	}
	
	
	
	
	/**
	 * Sends the ids of the locally saved apps to the server and deletes each one the server marks
	 * with status "1". The request is asynchronous: results are applied in onResponse, and a
	 * response status other than "200" changes nothing.
	 */
	private void checkSavedApps(){
		List<APPMInfo> wdAPPList = DBService.getWdAPP();
		if(wdAPPList!=null&&wdAPPList.size()>0){
			String appids="";
			for (int i = 0; i < wdAPPList.size(); i++) {
				appids+=wdAPPList.get(i).getAppid()+",";
			}
			// Drops the trailing comma. For example, ids 3 and 7 give "3,7," and then "3,7". The
			// size check above keeps appids non-empty.
			String xzyyid=appids.substring(0,appids.length()-1);
			try {
				String url = "http://www.yst-api.example/admin/ystInterface/validateApp/appId=" + xzyyid;

				JsonRequest<JSONObject> jsonRequest = new MYJsonRequest(Request.Method.GET, url, new JSONObject(),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								try {
									String status = response.getString("status");
									if ("200".equals(status)) {
										List<APPMInfo> list = buildList(response);
										if(list.size()>0){
											for (int i = 0; i < list.size(); i++) {
												// Only entries whose returned status equals "1" are
												// removed from the local list; any other value keeps
												// the app.
												if(list.get(i).getSFYSC().equals("1")){
												DBService.deleteWdAPP(list.get(i).getAppid());	
												}
											}
										}
									} else if ("201".equals(status)) {
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

							// A missing key or a bad entry ends parsing early, but the entries
							// already added are kept and returned.
							private List<APPMInfo> buildList(JSONObject response) {
								List<APPMInfo> list = new ArrayList<APPMInfo>();
								try {
									
									JSONArray data = response.getJSONArray("AppList");
									if (data.length() > 0) {
										for (int i = 0; i < data.length(); i++) {
											JSONObject entity = data.getJSONObject(i);
											APPMInfo wdfc = new APPMInfo();
											wdfc.setAppid(entity.getString("appid"));
											wdfc.setSFYSC(entity.getString("status"));
											list.add(wdfc);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								return list;
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError e) {
								// Network or parse errors are only logged, and the local app list
								// stays unchanged.
								Log.e("LOGIN-ERROR", e.getMessage(), e);
							}
						});

				jsonRequest.setTag("GET_TAG");
				requestQueue.add(jsonRequest);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	

	/**
	 * Builds the notification content intent from an empty Intent with request code 1; flags are
	 * passed unchanged to PendingIntent.getActivity.
	 */
	public PendingIntent getDefaultIntent(int flags) {
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 1,
				new Intent(), flags);
		return pendingIntent;
	}

	/**
	 * Requires mLocationClient to be non-null. It asks for GPS, full address, bd09ll coordinates,
	 * a fix every 5000 ms and network-first priority.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setAddrType("all");// 可选，设置是否需要地址信息，默认不需要
		option.setCoorType("bd09ll");

		option.setScanSpan(5000);
		// 默认为0，单次定位
		option.disableCache(true);// 可选，禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		option.setPriority(LocationClientOption.NetWorkFirst);

		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Posts the progress notification at 0% under notifyId. mBuilder and notificationManager must
	 * already be set. The custom view is also assigned to the built notification so that it shows
	 * the progress layout.
	 */
	private void showCustomProgressNotify() {
		contentView = new RemoteViews(this.getPackageName(),
				R.layout.content_view);
		contentView.setTextViewText(R.id.content_view_text1, "一扫通应用更新");
		contentView.setTextViewText(R.id.content_view_text2, "0%");
		contentView
				.setProgressBar(R.id.content_view_progress, 100, 0, false);
		mBuilder.setContent(contentView).setContentIntent(getDefaultIntent(0))
				.setTicker("一扫通更新");
		Notification mNotification = mBuilder.build();
		mNotification.contentView = contentView;
		notificationManager.notify(notifyId, mNotification);
	}

	/**
	 * Returns false for a null context or when there is no active network; otherwise it reports
	 * whether that network is available.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	// 定位
	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {

			if (null == location) {
				return;
			}
			location.getLocType();
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
		}
	}

	// 更新
	private class MyCPCheckUpdateCallback implements CPCheckUpdateCallback {

		/**
		 * Handles three cases: a package that is already downloaded is installed at once, an
		 * available update shows the dialog, and no update goes straight to the scanner screen.
		 */
		@Override
		public void onCheckUpdateCallback(final AppUpdateInfo info,
				AppUpdateInfoForInstall infoForInstall) {
			// 安装下载的文件
			if (infoForInstall != null
					&& !TextUtils.isEmpty(infoForInstall.getInstallPath())) {
				BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(),
						infoForInstall.getInstallPath());
				return;
			}

			if (info != null) {
				final Dialog dlg = new Dialog(WelcomeActivity.this,
						R.style.dialog);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dlg.setContentView(R.layout.activity_welcome_popupwindow);
				// 更新说明

				TextView update_info = (TextView) dlg
						.findViewById(R.id.updateinfo);
				// 更新包大小
				double d = info.getAppSize() / 1024.0 / 1024.0;
				DecimalFormat df = new DecimalFormat("#.00");
				String strs = df.format(d) + "M";
				update_info.setText("更新说明  版本号:"
						+ info.getAppVersionName() + "   大小:" + strs);
				String appExtraInfo = info.getAppChangeLog();

				
				if (appExtraInfo != null && !appExtraInfo.equals("")) {

					// Each "<br>"-separated part becomes a numbered line. For example, "Fix
					// A<br>Fix B" gives "1:Fix A" and "2:Fix B".
					String[] titles = appExtraInfo.split("<br>");


					LinearLayout txtLinelayout = (LinearLayout) dlg
							.findViewById(R.id.updatetxtid);

					for (int i = 0; i < titles.length; i++) {
						TextView updateinfo = new TextView(
								WelcomeActivity.this);
						updateinfo.setLayoutParams(new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));

						updateinfo.setPadding(25, 10, 0, 0);
						updateinfo.setTextColor(Color.rgb(130, 130, 130));
						updateinfo.setTextSize(16);

						updateinfo.setText((i + 1) + ":" + titles[i]);
						txtLinelayout.addView(updateinfo);
					}

				}

				dlg.show();
				ImageView downloadid = (ImageView) dlg
						.findViewById(R.id.downloadid);
				downloadid.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
						// The download continues through UpdateDownloadCallback, while this screen
						// moves on to the scanner at once.
						BDAutoUpdateSDK.cpUpdateDownload(WelcomeActivity.this,
								info, new UpdateDownloadCallback());
						Intent intent = new Intent(WelcomeActivity.this,
								CaptureActivity.class);
						startActivity(intent);
						finish();
					}
				});

				ImageView laterid = (ImageView) dlg.findViewById(R.id.laterid);
				laterid.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dlg.dismiss();
						Intent intent = new Intent(WelcomeActivity.this,
								CaptureActivity.class);
						startActivity(intent);
						finish();
					}
				});

			} else {
				Intent intent = new Intent(WelcomeActivity.this,
						CaptureActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	// 更新
	private class UpdateDownloadCallback implements CPUpdateDownloadCallback {

		@Override
		public void onDownloadComplete(String apkPath) {
			// Starts installing the finished package from the path the SDK reports.
			BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), apkPath);
		}

		@Override
		public void onFail(Throwable error, String content) {
		}

		@Override
		public void onStart() {
			// Must run before onPercent, because it sets the static manager and creates
			// contentView through showCustomProgressNotify.
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			showCustomProgressNotify();
		}

		@Override
		public void onStop() {

		}

		@Override
		public void onPercent(int percent, long rcvLen, long fileSize) {
			// Only 100 switches the title to the completion text. For example, 42 shows "42%" with
			// the bar at 42 of 100 under the default title.
			if (percent == 100) {
				contentView.setTextViewText(R.id.content_view_text1,
						"下载完成,点击安装");
			} else {
				contentView.setTextViewText(R.id.content_view_text1,
						"一扫通应用更新");
			}
			contentView.setTextViewText(R.id.content_view_text2, percent
					+ "%");
			contentView.setProgressBar(R.id.content_view_progress, 100,
					percent, false);
			mBuilder.setContent(contentView)
					.setContentIntent(getDefaultIntent(0))
					.setTicker("一扫通更新");
			mBuilder.build().contentView = contentView;
			notificationManager.notify(notifyId, mBuilder.build());
		}

	}
/**
 * Streams the bundled welcome.png to filePath in 1024-byte chunks until read returns -1. Errors
 * are swallowed, so a failed copy can leave a partial or empty file.
 */
private void copyWelcomeImage(String filePath) {  
        
    InputStream myInput;  
    OutputStream myOutput;  
    try {  
    	myOutput = new FileOutputStream(filePath);  
        myInput = this.getAssets().open("welcome.png");      
        byte[] buffer = new byte[1024];  
        int length = myInput.read(buffer);  
        while(length > 0){  
        	myOutput.write(buffer, 0, length);  
            length = myInput.read(buffer);  
        }  
          
        myOutput.flush();  
        myInput.close();  
        myOutput.close();        
          
    } catch (Exception e) {   
    }  
  
}  
  
}
