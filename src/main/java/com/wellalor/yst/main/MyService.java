/*
 * Each time it is started, this service asks the Baidu auto-update SDK whether an update exists.
 * If a downloaded package is already waiting, it is installed at once. Otherwise, when update info
 * comes back, the service posts a notification that cannot be swiped away, showing the version and
 * size with Cancel and Download buttons. The buttons send ACTION_BTN broadcasts with a button id
 * to a receiver registered on the application context. Download starts the SDK download, whose
 * callbacks update a progress notification under the same id and install the APK when it
 * completes. The updateInfo field carries the checked info from the check callback to the Download
 * button.
 */
package com.wellalor.yst.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.android.volley.RequestQueue;
import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;

import java.text.DecimalFormat;

/**
 * 添加应用更新通知
 *
 */
public class MyService extends Service {
	
    /**
     * Button ids go in the INTENT_NAME extra and also serve as PendingIntent request codes, which
     * keeps the intents of the two buttons distinct.
     */
    public static final int INTENT_BTN_DOWNLOAD = 1;
    public static final int INTENT_BTN_CANCEL = 2;
    /**
     * This is the action the notification buttons broadcast, and the only action the receiver
     * filters on.
     */
    public static final String ACTION_BTN = "com.wellalor.yst.btn";
    public static final String INTENT_NAME = "btnid";
	
    NotificationBroadcastReceiver mReceiver;
    private int notifyIdNews = 7821;    
    private Thread th;
    /**
     * The update offer and the download progress share this notification id, so progress replaces
     * the offer in place.
     */
    private int notifyIdNewB = 7822;
    private int notifyIdZjxx = 7823;
    private RequestQueue requestQueue = null;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    private AppUpdateInfo updateInfo;
    private RemoteViews contentView;
    /**
     * This progress builder is created when the service is constructed and reused for every
     * progress update, so its title, text and progress carry over from one call to the next.
     */
    final NotificationCompat.Builder builder =  new NotificationCompat.Builder(this);
	@Override
	public void onCreate() {
		super.onCreate();
		initNotify();
	}
    private void initNotify(){  

       	mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		mBuilder =  new NotificationCompat.Builder(getApplicationContext())
											.setWhen(System.currentTimeMillis())
											.setPriority(Notification.PRIORITY_DEFAULT)
											.setOngoing(false)
											.setDefaults(Notification.DEFAULT_SOUND)
											.setSmallIcon(R.drawable.notifylog)
												;
		// The progress notification starts as determinate, at 0 out of 100.
		builder.setSmallIcon(R.drawable.notifylog);
        builder.setContentTitle("一扫通应用更新");
        builder.setContentText("正在下载");
        builder.setProgress(100, 0, false);
    }  
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //如果应用没有检查更新，而且应用有新版本待安装，那么这步会返回安装tpk路径
        BDAutoUpdateSDK.cpUpdateCheck(getApplicationContext(),new MyCPCheckUpdateCallback());

        return super.onStartCommand(intent, flags, startId);
    }


    private void showCustomProgressNotify(){


        builder.setContentTitle("一扫通应用更新");

        builder.setProgress(100, 0, false);
        // The notification is posted twice: first with zero progress, then with the text "下载0%".
        // Both posts replace the offer notification under notifyIdNewB.
        mNotificationManager.notify(notifyIdNewB, builder.build());

        builder.setContentText("下载0%");
        mNotificationManager.notify(notifyIdNewB, builder.build());


    }

    
    public PendingIntent getDefaultIntent(int flags){  
        // Wraps an empty Intent as an activity PendingIntent with request code 1 and the caller's
        // flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, new Intent(), flags);  
        return pendingIntent;  
    } 
    
   
    /**
     * Callers run removeReceiver first, so at most one button receiver is registered at a time.
     */
    private void initReceiver() {
        mReceiver = new NotificationBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BTN);        
        getApplicationContext().registerReceiver(mReceiver, intentFilter);
    }

    private void removeReceiver() {
        // The null check makes repeated calls harmless, and a null mReceiver marks the receiver as
        // unregistered.
        if (mReceiver != null) {
        	getApplicationContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
    
    class NotificationBroadcastReceiver extends BroadcastReceiver {    	
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_BTN)) {
                // A missing extra gives 0, which matches neither case, so the broadcast is
                // ignored.
                int buttonId = intent.getIntExtra(INTENT_NAME, 0);
                switch (buttonId) {
                    case INTENT_BTN_DOWNLOAD:                    	
                        Toast.makeText(getApplicationContext(), "开始下载", Toast.LENGTH_LONG).show();
						// The download uses the updateInfo saved by the last check. The receiver
						// is then removed, so further taps do nothing until a new check posts a
						// new offer.
						BDAutoUpdateSDK.cpUpdateDownload(context, updateInfo, new UpdateDownloadCallback());
						removeReceiver();
                        break;
                    case INTENT_BTN_CANCEL:
                        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        				// Cancel drops both the receiver and the offer notification. A later start
        				// command checks for updates again.
        				removeReceiver();
        				manager.cancel(notifyIdNewB);
                        break;
                }
            }
        }

    }
    
    class MyCPCheckUpdateCallback implements CPCheckUpdateCallback{

        @Override
        public void onCheckUpdateCallback(AppUpdateInfo info,
                AppUpdateInfoForInstall install) {
            // A package that is already downloaded and has an install path takes priority over
            // offering a new download.
            if (install != null && !TextUtils.isEmpty(install.getInstallPath())) {
                BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), install.getInstallPath());
            } else if(info != null){
                updateInfo = info;
                
                //需要更新的话，需要做的就是准备更新数据
                double size_d = updateInfo.getAppSize()/1024.0/1024.0;
        		DecimalFormat df = new DecimalFormat( "#.00");
        		String size = df.format(size_d)+"M";
                String version = updateInfo.getAppVersionName();                           //应用新版本名               
                // Removing before registering keeps exactly one receiver when checks repeat.
                removeReceiver();
                initReceiver();                
                RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.action_notification);
                contentView.setTextViewText(R.id.action_nr, "版本号:" + version+"   大小:"+size);
                Intent btn1 = new Intent(ACTION_BTN);
                btn1.putExtra(INTENT_NAME, INTENT_BTN_CANCEL);
                // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has
                // the same request code.
                PendingIntent intent1 = PendingIntent.getBroadcast(getApplicationContext(), INTENT_BTN_CANCEL, btn1, PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(R.id.action_btncancle, intent1);
                Intent btn2 = new Intent(ACTION_BTN);
                btn2.putExtra(INTENT_NAME, INTENT_BTN_DOWNLOAD);
                PendingIntent intent2 = PendingIntent.getBroadcast(getApplicationContext(), INTENT_BTN_DOWNLOAD, btn2, PendingIntent.FLAG_UPDATE_CURRENT);
                contentView.setOnClickPendingIntent(R.id.action_btnxz, intent2);
                
                // This local builder shadows the mBuilder field.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
                mBuilder.setOngoing(false);
                mBuilder.setAutoCancel(false);
                mBuilder.setContent(contentView);
                mBuilder.setTicker("有新版本可以下载!");
                mBuilder.setSmallIcon(R.drawable.notifylog);
                
                Notification notification = mBuilder.build();
                notification.defaults = Notification.DEFAULT_SOUND;
                // Assigning the flags replaces any flags set before. FLAG_NO_CLEAR keeps the offer
                // from being swiped away, leaving Cancel or a progress update to remove it.
                notification.flags = Notification.FLAG_NO_CLEAR;
                
                //获取通知管理器对象
                NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
                mNotificationManager.notify(notifyIdNewB, notification);           
            }
        }
    	
    }

    class UpdateDownloadCallback implements CPUpdateDownloadCallback{

        @Override
        public void onDownloadComplete(String apkPath) {
            // The SDK installs the APK from the path reported by the download.
            BDAutoUpdateSDK.cpUpdateInstall(getApplicationContext(), apkPath);
        }

        @Override
        public void onStart() {
        	showCustomProgressNotify();
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
        	// Each call posts twice: first with the new progress and the previous text, then with
        	// the new percentage text. At 100 the title changes and the notification is cancelled
        	// immediately afterwards, while installation comes through onDownloadComplete.
        	if(percent==100){        		
        		builder.setContentTitle("下载完成,点击安装");       		
        	}else{
        		builder.setContentTitle("一扫通应用更新");    
        	}      	
        	builder.setProgress(100, percent, false);
            mNotificationManager.notify(notifyIdNewB, builder.build());
            builder.setContentText("下载" + percent + "%");
            mNotificationManager.notify(notifyIdNewB, builder.build());
            if(percent==100){
            	 NotificationManager manager1 = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                 manager1.cancel(notifyIdNewB);
            }
        }

        /**
         * Neither onFail nor onStop changes the notification, so it stays at its last percentage.
         */
        @Override
        public void onFail(Throwable error, String msg) {

        }

        @Override
        public void onStop() {

        }
    	
    }

}
