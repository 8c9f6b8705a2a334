/*
 * Lists a company's general-code applications in a pull-to-refresh list, paged from the server ten
 * at a time. The first rows come from the "result" JSON extra, or, when the "update" extra is "1",
 * from an immediate server refresh. Worker threads call getData, which fetches a page, parses it
 * through buildList and advances the page counter. They hand the list to the main-thread handler:
 * what 0 replaces the rows and what 1 appends them. buildList also captures the company id, which
 * later requests and the apply screen need.
 */
package com.wellalor.yst.ecode;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.GeneralStructureListViewAdapter;
import com.wellalor.yst.model.GeneralStructure;
import com.wellalor.yst.util.DynamicListViewMy;
import com.wellalor.yst.util.HttpServiceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单位普号列表
 * @ClassName: CompanyGeneralActivity
 *
 */
public class CompanyGeneralActivity extends Activity implements View.OnClickListener, DynamicListViewMy.DynamicListViewListener{
	
	/**
	 * 取消按钮
	 */
	private ImageButton backBtn;
	/**
	 * 申请按钮
	 */
	private ImageButton generalApplyBtn;
	
	private ImageButton logoutBtn;
	/**
	 * 公司普号列表
	 */
	private DynamicListViewMy listView;
	
	/**
	 * 登陆返回数据
	 */
	private String result;
	/**
	 * 单位ID
	 */
	private String companyId;
	
	private GeneralStructureListViewAdapter gslvAdapter;
	/**
	 * Next page number to request. It starts at 2 because the rows from the "result" extra stand
	 * in for page 1. Each getData call bumps it, so after a refresh loads page 1 the counter is
	 * back at 2.
	 */
	private int page = 2;
	private ArrayList<GeneralStructure> generalList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_general);
		initView();
	}
	
	//初始化视图
	public void initView(){
		backBtn = (ImageButton)findViewById(R.id.img_company_general_back);
		generalApplyBtn = (ImageButton)findViewById(R.id.id_general_apply_title);
		backBtn.setOnClickListener(this);
		generalApplyBtn.setOnClickListener(this);
		listView = (DynamicListViewMy)findViewById(R.id.id_company_general_listview);
		logoutBtn = (ImageButton)findViewById(R.id.qyyh_zx);
		logoutBtn.setOnClickListener(this);
		
		generalList = new ArrayList<GeneralStructure>();
		
		Intent intent = getIntent();
		result = intent.getStringExtra("result");
		
		// The refresh is only started here. Its result reaches the handler after initView returns,
		// because the handler runs on this same main thread, so gslvAdapter is already set by
		// then.
		if("1".equals(getIntent().getStringExtra("update"))){
			
			page = 1;
			companyId = getIntent().getStringExtra("companyId");
			onRefreshOrMore(listView,true);
		}else{
			// buildList runs before the adapter is created, so the companyId read from "cpId" is
			// already set when it is passed to the adapter.
			generalList.addAll(buildList(result));
		}
		gslvAdapter = new GeneralStructureListViewAdapter(this, generalList, companyId);
		listView.setAdapter(gslvAdapter);
		
		listView.setDoMoreWhenBottom(false);
		listView.setOnMoreListener(this);
	}
	
	//点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_company_general_back:
			this.finish();
			break;
		case R.id.id_general_apply_title://申请普号
			Intent intent = new Intent();
			intent.setClass(CompanyGeneralActivity.this, GeneralApplyActivity.class);
			intent.putExtra("companyId", companyId);
			this.startActivity(intent);
			this.finish();
			break;
		case R.id.qyyh_zx://清除企业用户登录信息
			SharedPreferences sp = getSharedPreferences("hr_user",
					MODE_PRIVATE);
			// Clears the stored company login result and sets the user type flag to "3" before
			// closing.
			sp.edit().putString("Ecoderesult", "")
					.putString("QYorPT", "3").commit();
			this.finish();
		}
	}
	
	/**
	 * 解析并装载数据
	 * @param result
	 * @return List<GeneralStructure>
	 */
	public List<GeneralStructure> buildList(String result){
		List<GeneralStructure> list = new ArrayList<GeneralStructure>();
		try{
			JSONObject jsonObj = new JSONObject(result);
			// cpId is optional; when it is absent or null, the earlier companyId stays.
			if(!jsonObj.isNull("cpId")){
				companyId = jsonObj.getString("cpId");
			}
			JSONArray pageList = jsonObj.getJSONArray("companyGeneralList");
			if(pageList.length()>0){
				for(int i=0;i<pageList.length();i++){
					JSONObject jsonobject = pageList.getJSONObject(i);
					GeneralStructure general = new GeneralStructure();
					general.setGeneralId(jsonobject.getString("applyId"));
					general.setApplyName(jsonobject.getString("applyName"));
					general.setCreateTime(jsonobject.getString("createTime"));
					general.setEcode(jsonobject.getString("ecode"));
					general.setCodeNumber(jsonobject.getString("codeNumber"));
					general.setAuditType(jsonobject.getString("auditType"));
					general.setProgress(jsonobject.getString("progerss"));
					general.setFileId(jsonobject.getString("fileId"));
					// optString turns a missing attributeKeys into an empty string. Every other
					// key is required, and a missing one aborts the loop, so the caller gets only
					// the entries built before the failing one.
					general.setAttributeKeys(jsonobject.optString("attributeKeys"));
					list.add(general);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/**
	 * 获取数据  Http方式获取数据
	 */
	public List<GeneralStructure> getData(){
		List<GeneralStructure> list = new ArrayList<GeneralStructure>();
		HashMap<String, String> map = new HashMap<String, String>();
		try{
			// This runs on a worker thread, which is why the status 201 message is shown through
			// runOnUiThread.
			String url = "http://www.ecode-server.example/admin/ystInterface/companyLogin/cpId="+companyId+"/pageNum="+page+"/pageSize=10";
			String response = HttpServiceUtil.getResult(url, map);
			JSONObject jsonObj = new JSONObject(response);
			String status = jsonObj.getString("status");
			if("200".equals(status)){//成功
				list = buildList(response);
			}else if("201".equals(status)){
				final String msg = jsonObj.getString("msg");
				runOnUiThread(new Runnable(){
					public void run() {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The counter advances whatever the outcome, including exceptions and status 201.
		page++;
		return list;
	}

	/**
	 * 刷新数据集合
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 0 comes from a refresh and replaces all rows, so an empty result clears the
			// list; what 1 appends a page. Each branch then tells the list view that the matching
			// operation has finished.
			if(msg.what==0){
				generalList.clear();
				generalList.addAll((List<GeneralStructure>) msg.obj);
				gslvAdapter.notifyDataSetChanged();
				listView.doneRefresh();
			}else if(msg.what==1){
				generalList.addAll((List<GeneralStructure>) msg.obj);
				gslvAdapter.notifyDataSetChanged();
				listView.doneMore();
			}
			else {
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * 上拉、下拉监听事件
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListViewMy listView, boolean isRefresh) {
		if(isRefresh)//刷新
		{
			new Thread(new Runnable(){
				public void run() {
					// The reset happens inside the worker, so getData fetches page 1 and leaves
					// the counter at 2.
					page = 1;
					List<GeneralStructure> morelist = getData();
					handler.obtainMessage(0, morelist).sendToTarget();
				}
			}).start();
		}
		else//更多
		{
			new Thread(new Runnable(){
				public void run() {
					List<GeneralStructure> morelist = getData();
					handler.obtainMessage(1, morelist).sendToTarget();
				}
			}).start();
		}
		return false;
	}
	
}
