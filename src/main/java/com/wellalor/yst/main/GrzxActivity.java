/*
 * Personal-center screen that switches between a logged-out and a logged-in header and opens a
 * sub-screen for each tapped entry. onCreate binds eight views and routes all their clicks to
 * onClick, which chooses a target activity by view id. onResume rereads the "hr_user" preferences
 * every time the screen comes to the front. A stored userName swaps the login button for a
 * greeting, and a usable avatar URL starts a worker thread that runs getURLimage and posts the
 * bitmap to handler. Without a userName, the login button and the default avatar come back.
 */
package com.wellalor.yst.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.user.YstUserInfoActivity;
import com.wellalor.yst.user.YstUserLoginActivity;
import com.baidu.mobstat.StatService;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GrzxActivity extends Activity implements  View.OnClickListener {

    private RelativeLayout imagewdtm; //我的条码
    private RelativeLayout  imagewdlp; //我的礼品
    private RelativeLayout  imagelpzx; //礼品咨询
	private RelativeLayout  imagewdjf; //我的积分
	private RelativeLayout imagesmxz;  //扫名下载
	private ImageButton loginBtn;	//登录
	private TextView welcomeText;		//欢迎XXX
	private ImageView avatarImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grzx_view);

		imagewdtm = (RelativeLayout)findViewById(R.id.grzx_wdtm);
        imagewdlp = (RelativeLayout)findViewById(R.id.grzx_wdlp);
        imagelpzx = (RelativeLayout)findViewById(R.id.grzx_lpzx);
		imagewdjf = (RelativeLayout)findViewById(R.id.grzx_wdjf);
		imagesmxz = (RelativeLayout)findViewById(R.id.grzx_smxz);
		loginBtn = (ImageButton)findViewById(R.id.grzx_djdls);
		welcomeText  = (TextView)findViewById(R.id.grzx_djzxs);
		avatarImage= (ImageView)findViewById(R.id.grzx_tx);


        imagewdtm.setOnClickListener(this);
        imagewdlp.setOnClickListener(this);
        imagelpzx.setOnClickListener(this);
		imagewdjf.setOnClickListener(this);
		imagesmxz.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		welcomeText.setOnClickListener(this);
		avatarImage.setOnClickListener(this);


	}

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
		// The state is read here rather than in onCreate, so returning from the login screen
		// refreshes the header; for example, userName "abc" becomes the text "欢迎您,abc".
		SharedPreferences user = GrzxActivity.this.getSharedPreferences("hr_user", Context.MODE_PRIVATE);
		String userName = user.getString("userName","");
		final String avatarUrl = user.getString("txdz","");//头像的下载URL
		// A missing key yields the "" default, so an absent userName is treated the same as logged
		// out.
		if(!(userName.equals(""))){
			loginBtn.setVisibility(View.GONE);
			welcomeText.setVisibility(View.VISIBLE);
			welcomeText.setText("欢迎您," + userName);
			// Both the empty default and the literal text "null" skip the download, so the avatar
			// keeps whatever image it already shows.
			if(!(avatarUrl.equals("")) &&  !(avatarUrl.equals("null"))){
				// The download runs off the main thread because network I/O on the UI thread is
				// not allowed; the bitmap comes back through handler to be set on the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap bitmap = getURLimage(avatarUrl);
						Message message = new Message();
						message.what = 0;
						message.obj = bitmap;
						handler.sendMessage(message);
					}
				}).start();

			}


		} else {
			loginBtn.setVisibility(View.VISIBLE);
			welcomeText.setVisibility(View.GONE);
			welcomeText.setText("");
			// The default image is restored because an earlier resume may have left a downloaded
			// bitmap in avatarImage.
			avatarImage.setImageResource(R.drawable.user);


		}

    }

	/**
	 * Created on the main thread, so handleMessage runs there and may touch avatarImage.
	 * Only what == 0 is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				System.out.println("111");
				Bitmap bitmap = (Bitmap) msg.obj;
				avatarImage.setImageBitmap(bitmap);
			}
		}
	};


    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by every case, and each case sets only the target class on it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.grzx_wdtm:
                intent.setClass(this, WdtmActivity.class);
                startActivity(intent);
                break;
            case R.id.grzx_wdlp:
                intent.setClass(this, WdlpActivity.class);
                startActivity(intent);
                break;
			case R.id.grzx_lpzx:
                intent.setClass(this, LpzxActivity.class);
                startActivity(intent);
                break;
			case R.id.grzx_wdjf:
                intent.setClass(this, WdjfActivity.class);
                startActivity(intent);
                break;
			case R.id.grzx_smxz:
                intent.setClass(this, SmxzActivity.class);
                startActivity(intent);
                break;
			case R.id.grzx_djdls:
                intent.setClass(this, YstUserLoginActivity.class);
                startActivity(intent);

                break;
			case R.id.grzx_tx:
				// Preferences are read again at click time instead of reusing the onResume result,
				// so the choice follows the current userName: empty goes to login and anything
				// else goes to user info.
				SharedPreferences user = GrzxActivity.this.getSharedPreferences("hr_user", Context.MODE_PRIVATE);
				String userName = user.getString("userName","");
				if(userName.equals("")){
					intent.setClass(this, YstUserLoginActivity.class);
					startActivity(intent);

				}else{
					intent.setClass(this, YstUserInfoActivity.class);
					startActivity(intent);

				}
				break;

			// welcomeText (grzx_djzxs) has no case of its own, so a tap on the greeting ends here
			// and does nothing.
			default:
                break;
        }
    }

	/**
	 * Blocking network call meant for the worker thread in onResume. It returns null when any
	 * exception is thrown or when BitmapFactory cannot decode the stream, and that null is then
	 * passed to setImageBitmap.
	 */
	public Bitmap getURLimage(String url) {
		Bitmap bmp = null;
		try {
			URL myurl = new URL(url);
			// 获得连接
			HttpURLConnection conn = (HttpURLConnection)myurl.openConnection();
			// The 6000 ms limit covers only connection setup; reading the body uses the
			// connection's default read timeout.
			conn.setConnectTimeout(6000);//设置超时时间为6000毫秒
			conn.setDoInput(true);
			conn.setUseCaches(false);//不缓存本地图片
			conn.connect();
			InputStream is = conn.getInputStream();//获得图片的数据流
			bmp = BitmapFactory.decodeStream(is);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}


	}
