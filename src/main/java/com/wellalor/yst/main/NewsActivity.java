/*
 * Shows a list of news items fetched from a remote endpoint and opens a detail web view when one
 * is tapped. The adapter wraps newsList, which getListNews returns while it is still empty. A
 * background thread sends the request, parses the "newsInfo" JSON array into News objects and
 * passes them to mHandler on the main thread. Message 200 appends the items and refreshes the
 * adapter, and message 500 shows a network error. A waiting dialog covers the request, and a
 * 15-second timer dismisses it with a timeout toast if it is still showing.
 */
package com.wellalor.yst.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.NewsListViewAdapter;
import com.wellalor.yst.model.News;
import com.wellalor.yst.scanner.result.NewsDetailWebViewActivity;
import com.wellalor.yst.util.HttpServiceUtil;
import com.wellalor.yst.util.NetUtil;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻中心
 *
 */
public class NewsActivity extends Activity 
{
	private ImageButton backBtn;
	private NewsListViewAdapter newsAdapter;
	private ListView newsListView;
	private ProgressDialog mDialog;
	private List<News> newsList = new ArrayList<News>();
	private Animation animation;
	private LayoutAnimationController controller;
	/**
	 * The handler is created with the activity, so its messages run on the main thread, where
	 * touching the list and adapter is allowed.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==200){
				mDialog.dismiss();
				// The items are appended to the same list the adapter holds, so
				// notifyDataSetChanged makes them appear.
				newsList.addAll((List<News>) msg.obj);
				newsAdapter.notifyDataSetChanged();
			}else if(msg.what == 500){
				mDialog.dismiss();
				Toast.makeText(NewsActivity.this, "网络异常！", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		backBtn=(ImageButton)findViewById(R.id.img_news_back);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		// With no network, the list never gets an adapter, and only the back button works.
		if (!NetUtil.checkNet(this)) 
		{
			Toast.makeText(this,"网络连接错误，请检查网络！",Toast.LENGTH_LONG).show();
		} 
		else 
		{
			newsListView = (ListView) findViewById(R.id.listView2);
			// getListNews returns newsList itself, still empty at this point, and the items arrive
			// later through the handler.
			newsAdapter = new NewsListViewAdapter(this,
					(ArrayList<News>) getListNews());
			newsListView.setAdapter(newsAdapter);
			newsAdapter.notifyDataSetInvalidated();
			newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					News curitem = (News) parent.getItemAtPosition(position);
					Intent intent = new Intent();
					// putExtra accepts the News object only because News is Parcelable or
					// Serializable, and the detail activity reads it back under "news".
					intent.putExtra("news", curitem);
					intent.setClass(NewsActivity.this,NewsDetailWebViewActivity.class);
					startActivity(intent);
				}
			});
		}

	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// StatService.onResume here is paired with StatService.onPause in onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
		StatService.onPause(this);
	}

	private List<News> getListNews()
	{
		if (!NetUtil.checkNet(this)) 
		{
			Toast.makeText(this,"网络连接错误，请检查网络！",Toast.LENGTH_LONG).show();
			return null;
		}
		
		showWaitingDialog();
		// The timer runs on the same handler and fires after 15,000 ms. It acts only if the dialog
		// is still showing, so an earlier response prevents the toast. A response that arrives
		// after the timeout still fills the list.
		mHandler.postDelayed(new Runnable() {  
			    @Override  
			    public void run() {  
					if (mDialog.isShowing()) {
						mDialog.dismiss();
						Toast.makeText(NewsActivity.this, "网络请求超时，请检查网络！", Toast.LENGTH_LONG).show();
					}
			    }  
			}, 15000);  
		
		new Thread()
		{
			@Override
			public void run()
			{
				super.run();
				String localIP = NetUtil.getLocalIpAddress();
				Map<String, String> values = new HashMap<String, String>();
				
				// The parameters are sent as given, with userid and type as empty strings.
				values.put("userid","");
				values.put("type","");
				values.put("ip", localIP);
				values.put("deviceSystem","Android");
				values.put("deviceBrand", Build.BRAND);
				values.put("offset", "15");
				values.put("limit", "1");
				values.put("ordertime", "d");
				String url = "http://www.newsfeed.example/admin/mobile/news";
				//新闻数据请求
				String result = HttpServiceUtil.getResult(url, values);					
				// A null result, or the literal "timout" from HttpServiceUtil, is reported as a
				// network failure.
				if(result==null || "timout".equals(result)){
					mHandler.sendEmptyMessage(500);	
				}
			else 
				{
					try {
							JSONObject object = new JSONObject(result);							
							JSONArray infoArray = object.getJSONArray("newsInfo");
							List<News> read = new ArrayList<News>();
							// Every item must carry all nine string keys, or getString throws.
							// That drops the whole batch and sends 500. Note the key mappings:
							// "context" goes to setContext, "contentHtml" to setContent, and
							// "user" to setPublisher.
							for (int i = 0; i < infoArray.length(); i++)
							{
								News news = new News();
								String newstitle = infoArray.getJSONObject(i).getString("title");
								news.setTitle(newstitle);
								String content = infoArray.getJSONObject(i).getString("context");
								news.setContext(content);
								String time = infoArray.getJSONObject(i).getString("time");
								news.setNewsTime(time);
								String img_url = infoArray.getJSONObject(i).getString("imageurl");
								news.setImgUrl(img_url);
								String content_web = infoArray.getJSONObject(i).getString("contentHtml");
								news.setContent(content_web);
								String from = infoArray.getJSONObject(i).getString("from");
								news.setFrom(from);
								String fromUrl = infoArray.getJSONObject(i).getString("fromUrl");
								news.setFromUrl(fromUrl);
								String user = infoArray.getJSONObject(i).getString("user");
								news.setPublisher(user);
								String subTitle = infoArray.getJSONObject(i).getString("subTitle");
								news.setSubTitle(subTitle);
								read.add(news);
							}
				
			           		// The parsed list travels as msg.obj for the 200 branch.
			           		mHandler.obtainMessage(200, read).sendToTarget();				
					}catch (JSONException e) {
						e.printStackTrace();
						mHandler.sendEmptyMessage(500);	
					}
				}
		}
	}.start();
	
	// This returns before the thread finishes, so the caller receives a list that fills in later.
	return newsList;
}

	/**
	 * 显示提示框
	 */
	private void showWaitingDialog() {
		// The dialog is built once and reused. Because it is cancelable, Back dismisses it, which
		// also stops the timeout toast from appearing.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setTitle("提示信息");
			mDialog.setIcon(R.drawable.notification);
			mDialog.setMessage("正在访问网络数据...");
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
		}
		mDialog.show();
	}
}
