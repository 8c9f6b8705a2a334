/*
 * Shows a paged list of ComEcodeInfo rows fetched for the user whose userName and password are
 * stored in the "hr_user" preferences. loadData starts a worker thread that waits 700 ms, calls
 * getData for the current page and posts the rows to handler, which runs on the main thread. The
 * handler replaces the list for what 0 (first load) or appends to it for what 1 (onLoad from the
 * list), then notifies the adapter. The page counter is shared state: getData advances it whenever
 * the request and parsing finish without an exception, so each later load asks for the next page.
 */
package com.wellalor.yst.user;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.EcodeXListViewAdapter;
import com.wellalor.yst.model.ComEcodeInfo;
import com.wellalor.yst.util.AutoListView;
import com.wellalor.yst.util.HttpServiceUtil;
import com.wellalor.yst.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcodeInfoActivity extends Activity implements AutoListView.OnRefreshListener, AutoListView.OnLoadListener {
	
	private ImageButton backBtn;
	private SharedPreferences settings;
	private AutoListView mListView;
	private EcodeXListViewAdapter ecodeAdapter;
	/**
	 * Backing list handed to the adapter; the handler changes it in place and then notifies, so it
	 * must remain this same ArrayList instance.
	 */
	private List<ComEcodeInfo> ecodeList = new ArrayList<ComEcodeInfo>();
	/**
	 * One-based page number sent in the URL; only getData changes it.
	 */
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ecode_info);
		settings = getSharedPreferences("hr_user",Context.MODE_PRIVATE);
		backBtn = (ImageButton) findViewById(R.id.img_ecodeinfo_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without a network the list view and adapter are never set up and no load is started.
		if(!NetUtil.checkNet(this)){
			Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
		} else {
			mListView = (AutoListView) findViewById(R.id.xListView);
			ecodeAdapter = new EcodeXListViewAdapter(this, (ArrayList<ComEcodeInfo>) ecodeList);
			mListView.setAdapter(ecodeAdapter);
			// Only the load-more listener is registered here; what 0 is sent just once, by
			// initData.
			mListView.setOnLoadListener(this);
			initData();
		}
	}
	
	private void initData() {
		loadData(0);
	}

	// what: 0 刷新，1 加载更多
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// getData always returns a list, empty when anything fails, so result is never null
			// and size() below works.
			List<ComEcodeInfo> result = (List<ComEcodeInfo>) msg.obj;
			switch (msg.what) {
			case 0:
				mListView.onRefreshComplete();
				ecodeList.clear();
				ecodeList.addAll(result);
				break;
			case 1:
				mListView.onLoadComplete();
				ecodeList.addAll(result);
				break;
			}
			// Passes the size of this batch, from 0 up to the requested 25, to the list view.
			mListView.setResultSize(result.size());
			ecodeAdapter.notifyDataSetChanged();
		}
	};
	private void loadData(final int what) {
		// The toast only warns; the thread below is started either way.
		if(!NetUtil.checkNet(this)){
			Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_LONG).show();
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					// Runs on the worker thread, so the pause does not hold up the UI.
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				android.os.Message msg = handler.obtainMessage();
				msg.what = what;
				// getData makes the network call on this worker thread; handler was created on the
				// main thread, so handleMessage runs there.
				msg.obj = getData();
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	public List<ComEcodeInfo> getData() {
		List<ComEcodeInfo> result = new ArrayList<ComEcodeInfo>();
		String response = null;
		String url = "";
		HashMap<String, String> param = new HashMap<String, String>();
		try {
			// Missing preferences become empty strings; page and the fixed pageSize of 25 go into
			// the path, e.g. page 3 requests rows 51 to 75.
			url = "http://portal.example/yst/generalByLogin/userName="+settings.getString("userName", "")+"/password="+settings.getString("password", "")+"/page="+page+"/pageSize=25";
			response = HttpServiceUtil.getResult(url,param);
			JSONObject ecodes = new JSONObject(response);
			// Only status "1" yields rows; any other status leaves result empty, but page is still
			// advanced below.
			if("1".equals(ecodes.getString("status"))){
				// total is read and discarded; if the key is missing getInt throws, which skips
				// both the rows and the page increment.
				ecodes.getInt("total");
				JSONArray jsons = ecodes.getJSONArray("rows");
				if(jsons.length()>0){
					for (int i = 0; i < jsons.length(); i++) {
						String generalName = jsons.getJSONObject(i).getString("generalName");
						String ecodeCount = jsons.getJSONObject(i).getString("ecodeCount");
						String status = jsons.getJSONObject(i).getString("auditType");
						String time = jsons.getJSONObject(i).getString("createTime");
						ComEcodeInfo info = new ComEcodeInfo();
						info.setEcodeName(generalName);
						info.setCodeNum(ecodeCount);
						info.setStatus(status);
						info.setTime(time);
						result.add(info);
					}
				}
			}
			page++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onRefresh() {
	}
	
	@Override
	public void onLoad() {
		loadData(1);
	}
	
}
