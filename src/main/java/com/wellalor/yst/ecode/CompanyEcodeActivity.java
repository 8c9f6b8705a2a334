/*
 * Shows the active ecode segments of one company, read from a JSON string passed in the "result"
 * intent extra. The company name becomes the title, and each entry of activeEcodeList becomes one
 * ComEcodeInfo row in the list.
 */
package com.wellalor.yst.ecode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.PtCompanyActiveEcodeListViewAdapter;
import com.wellalor.yst.model.ComEcodeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单位用户申请的企业标识
 * @ClassName: CompanyEcodeActivity 
 *
 */
public class CompanyEcodeActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Raw JSON handed over by the launching screen; it is parsed once in initView.
	 */
	private String result;
	private ImageButton backBtn;
	private TextView titleBar;
	private ListView listView;
	private PtCompanyActiveEcodeListViewAdapter ptlvAdapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecode_companyuser);
		initView();
	}


	//初始化视图
	public void initView(){
		backBtn = (ImageButton)findViewById(R.id.img_ecode_pt_company_back);
		backBtn.setOnClickListener(this);
		titleBar = (TextView)findViewById(R.id.ecode_pt_company_title);
		listView = (ListView)findViewById(R.id.pt_company_list);
		
		Intent intent = getIntent();
		result = intent.getStringExtra("result");
		try{
			// Malformed JSON or any missing key throws here or below and lands in the catch. That
			// leaves the title unchanged and no adapter on the list, so the screen shows an empty
			// list.
			JSONObject jsonObj = new JSONObject(result);
			String companyName = jsonObj.getString("companyName");
			ArrayList<ComEcodeInfo> list = new ArrayList<ComEcodeInfo>();
			JSONArray activeEcodeList = jsonObj.getJSONArray("activeEcodeList");
			// An empty array skips the loop, and the adapter is then built over an empty list.
			if(activeEcodeList.length()>0){
				for(int i=0;i<activeEcodeList.length();i++){
					JSONObject ecodeobj = activeEcodeList.getJSONObject(i);
					ComEcodeInfo ecodeinfo = new ComEcodeInfo();
					ecodeinfo.setActiveEcodeNum(ecodeobj.getInt("activeEcodeNum"));
					ecodeinfo.setActiveEcodeSection(ecodeobj.getString("activeEcodeSection"));
					ecodeinfo.setActiveEcodeTime(ecodeobj.getString("activeEcodeTime"));
					list.add(ecodeinfo);
				}
			}
			titleBar.setText(companyName);
			ptlvAdapter = new PtCompanyActiveEcodeListViewAdapter(this, list);
			listView.setAdapter(ptlvAdapter);
			// This runs right after setAdapter, so the list redraws from the freshly built rows.
			ptlvAdapter.notifyDataSetInvalidated();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_ecode_pt_company_back:
			this.finish();
			break;

		default:
			break;
		}
		
	}

}
