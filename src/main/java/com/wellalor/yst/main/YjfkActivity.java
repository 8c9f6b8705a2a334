/*
 * Lists this device's feedback entries and their replies, fetched from the server in pages of 20,
 * and opens LyActivity to write new feedback. getData queues an asynchronous request and returns
 * at once. When the response arrives, handler message 0 appends the page to the displayed list.
 * Scrolling to the bottom loads the next page. Pull-to-refresh fetches nothing. After the first
 * pause, every resume reloads from page 1 with a new adapter, so new feedback appears.
 */
package com.wellalor.yst.main;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.YjfkListViewAdapter;
import com.wellalor.yst.model.YjfkInfo;
import com.wellalor.yst.util.DynamicListView;
import com.wellalor.yst.util.MYJsonRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YjfkActivity extends Activity implements DynamicListView.DynamicListViewListener {
	private ImageButton backbtn, penbtn;
	private YjfkListViewAdapter feedbackAdapter;
	/**
	 * The list the adapter displays; each page that loads is appended to it.
	 */
	private ArrayList<YjfkInfo> generalList;
	/**
	 * The most recently parsed page, handed from onResponse to the handler.
	 */
	private List<YjfkInfo> pageList;
	private DynamicListView yjfk_list;
	/**
	 * The 1-based number of the next page to request; it advances only after a non-empty page.
	 */
	private int page = 1;
	// 请求队列
	private RequestQueue requestQueue = null;
	/**
	 * Set only when READ_PHONE_STATE is already granted in onCreate; getData puts it into the URL
	 * path as it is.
	 */
	private String IMEI; // 唯一标识符
	/**
	 * Becomes false at the first pause, so the first onResume does not repeat the load that
	 * onCreate started.
	 */
	private Boolean firstResume=true;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 0 appends a loaded page and ends both the refresh and the load-more indicators;
			// case 1 only redraws.
			switch (msg.what) {
			case 0:
				generalList.addAll(pageList);
				feedbackAdapter.notifyDataSetChanged();
				yjfk_list.doneRefresh();
				yjfk_list.doneMore();
				break;
			case 1:
				feedbackAdapter.notifyDataSetChanged();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yjfkview);
		backbtn = (ImageButton) this.findViewById(R.id.img_yjfk_back);
		penbtn = (ImageButton) this.findViewById(R.id.txtView_yjfk_input);
		yjfk_list = (DynamicListView) findViewById(R.id.yjfk_list);
		// 监听回退按钮动作
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 监听笔按钮动作
		penbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(YjfkActivity.this, LyActivity.class);
				startActivity(intent);
			}
		});
		// 实例化请求队列
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Without the permission, a request with code 1 is made and this load runs without a
		// device id.
		if (ActivityCompat.checkSelfPermission(YjfkActivity.this,
				permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(YjfkActivity.this, new String[]{permission.READ_PHONE_STATE}, 1);
		} else {
			IMEI = tm.getDeviceId();
		}

		// 加载列表数据
		generalList = new ArrayList<YjfkInfo>();
		// Adds nothing at this point, because the response arrives later; the rows reach
		// generalList through handler message 0.
		generalList.addAll(getData());
		// 装数据适配器
		feedbackAdapter = new YjfkListViewAdapter(this, generalList);
		yjfk_list.setAdapter(feedbackAdapter);
		yjfk_list.setDoMoreWhenBottom(false);
		yjfk_list.setOnMoreListener(this);

	}

	/**
	 * 从服务器获取数据
	 * 
	 * @return List集合
	 */
	public List<YjfkInfo> getData() {
		// A fresh list is made on each call, and it is still empty when returned; the response
		// later replaces pageList rather than filling it.
		pageList = new ArrayList<YjfkInfo>();
		try {
			// For page 2 the path ends in "/pageNo=2/pageSize=20".
			String url = "http://www.yst-api.example/admin/ystInterface/feedBack/imei=" + IMEI
					+ "/pageNo=" + page + "/pageSize=20";
			JsonRequest<JSONObject> jsonRequest = new MYJsonRequest(
					Request.Method.GET, url, new JSONObject(),
					new Response.Listener<JSONObject>() {
						@SuppressLint("ShowToast")
						@Override
						public void onResponse(JSONObject response) {
							try {
								String status = response.getString("status");
								if ("200".equals(status)) {
									pageList = buildList(response);
									if (pageList.size() > 0) {
										// Advancing only on a non-empty page means an empty result
										// requests the same page again next time.
										page++;
										Message m = new Message();
										m.what = 0;
										handler.sendMessage(m);
									} else {
										// Each outcome (empty page, status 201, exception or
										// network error) ends both list indicators, so loading
										// does not stay stuck.
										yjfk_list.doneRefresh();
										yjfk_list.doneMore();
										Toast.makeText(getApplicationContext(),
										"没有更多反馈信息..",Toast.LENGTH_LONG).show();
									}
								} else if ("201".equals(status)) {
									yjfk_list.doneRefresh();
									yjfk_list.doneMore();
									String msg = response.getString("msg");
									Toast.makeText(getApplicationContext(),
											msg, Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								yjfk_list.doneRefresh();
								yjfk_list.doneMore();
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@SuppressLint("ShowToast")
						@Override
						public void onErrorResponse(VolleyError e) {
							yjfk_list.doneRefresh();
							yjfk_list.doneMore();
							Log.e("LOGIN-ERROR", e.getMessage(), e);
							Toast.makeText(getApplicationContext(),
									"反馈信息加载异常，稍后再试",Toast.LENGTH_LONG).show();
						}
					});

			jsonRequest.setTag("GET_TAG");
			requestQueue.add(jsonRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pageList;
	}

	/**
	 * 构建List集合
	 */
	public List<YjfkInfo> buildList(JSONObject response) {
		List<YjfkInfo> list = new ArrayList<YjfkInfo>();
		try {
			// A missing key ends parsing, but the entries already added are kept.
			JSONArray data = response.getJSONArray("feedBackList");
			if (data.length() > 0) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject entity = data.getJSONObject(i);
					YjfkInfo feedback = new YjfkInfo();
					feedback.setFKNR(entity.getString("content"));
					feedback.setFKSJ(entity.getString("feedbacktime"));
					feedback.setHFNR(entity.getString("reply"));
					feedback.setHFSJ(entity.getString("replytime"));
					list.add(feedback);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 下拉刷新/上拉更多回调方法
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView yjfk_list,
			boolean isOnRefresh) {

		// Only the load-more gesture fetches data; a refresh returns without a request.
		if (!isOnRefresh) {
			getData();
		}
		return false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!firstResume){
			// The list object is replaced, so a new adapter is needed; the old adapter still holds
			// the previous list.
			page = 1;
			generalList = new ArrayList<YjfkInfo>();
			generalList.addAll(getData());
			feedbackAdapter = new YjfkListViewAdapter(this, generalList);
			yjfk_list.setAdapter(feedbackAdapter);
			yjfk_list.setDoMoreWhenBottom(false);
			yjfk_list.setOnMoreListener(this);
			StatService.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every later resume now reloads from page 1 and shows feedback written in LyActivity.
		firstResume=false;
		StatService.onPause(this);
	}
}
