/*
 * Shows a platform user's code totals and company list, parsed from the JSON passed in the
 * "result" extra, and offers three actions. Tapping a company fetches that company's activation
 * info and, on status "200", opens CompanyEcodeActivity with the raw response. The search button
 * looks up one typed code and shows its activation time and company in a dialog. Both lookups are
 * Volley GETs on the shared requestQueue that show the progress bar until a response or error
 * arrives. Logout overwrites two values in the "hr_user" preferences and closes the screen.
 */
package com.wellalor.yst.ecode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.PtCompanyListViewAdapter;
import com.wellalor.yst.model.PtCompany;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatFormEcodeActivity extends Activity implements OnClickListener {

	private RequestQueue requestQueue = null;
	/**
	 * Prefix for both lookups; each appends its own path with the id or code after "=".
	 */
	private String baseUrl = "http://www.server.example/";

	private ImageButton backBtn;
	private ImageButton logoutBtn;
	private TextView totalNumTx;
	private TextView totalActiveNumTv;
	private EditText ecodeSearchEt;
	private TextView titleBar;
	private ListView listView;
	private ImageView searchIv;
	private ProgressBar progressBar;
	private PtCompanyListViewAdapter ptlvAdapter;
	private String result;
	/**
	 * Last search text, already trimmed by onClick.
	 */
	private String ecode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecode_ptuser);
		initView();

	}

	public void initView() {
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		backBtn = (ImageButton) findViewById(R.id.img_ecode_ptuser_back);
		backBtn.setOnClickListener(this);
		totalNumTx = (TextView) findViewById(R.id.pt_ecode_total_num);
		totalActiveNumTv = (TextView) findViewById(R.id.pt_ecode_total_back);
		titleBar = (TextView) findViewById(R.id.ecode_pt_title);
		ecodeSearchEt = (EditText) findViewById(R.id.txt_ecode_search);
		logoutBtn= (ImageButton) findViewById(R.id.ptyh_zx);
		logoutBtn.setOnClickListener(this);
		searchIv = (ImageView) findViewById(R.id.iv_ecode_search);
		
		searchIv.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress_ecode_ptuser);
		listView = (ListView) findViewById(R.id.pt_company_list);

		// Any failure below, including a missing extra or a missing key, is caught at the end,
		// leaving the totals, title and list empty and no item listener set.
		result = getIntent().getStringExtra("result");
		try {
			JSONObject jsonObject = new JSONObject(result);
			String ptname = jsonObject.getString("ptname");
			int totalCodeNum = jsonObject.getInt("totalCodeNum");
			int totalActiveCodeNum = jsonObject.getInt("totalActiveCodeNum");
			ArrayList<PtCompany> arrayList = new ArrayList<PtCompany>();
			JSONArray array = jsonObject.getJSONArray("companyInfoList");
			// An empty "companyInfoList" gives an empty list; the adapter is still installed.
			if (array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = array.getJSONObject(i);
					PtCompany ptCompany = new PtCompany();
					ptCompany.setCompanyId(object.getString("companyId"));
					ptCompany.setCompanyName(object.getString("companyName"));
					ptCompany.setActiveNum(object.getInt("activeNum"));
					ptCompany.setActiveTime(object.getString("activeTime"));

					arrayList.add(ptCompany);
				}
			}
			totalNumTx.setText("累计申请编码数量:" + totalCodeNum);
			totalActiveNumTv.setText("累计激活编码数量:" + totalActiveCodeNum);
			titleBar.setText(ptname);
			ptlvAdapter = new PtCompanyListViewAdapter(
					PlatFormEcodeActivity.this, arrayList);
			listView.setAdapter(ptlvAdapter);
			ptlvAdapter.notifyDataSetInvalidated();
			// 点击企业，查看该企业的编码激活信息
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Relies on the adapter's getItem returning the PtCompany at that position.
					ListView cListView = (ListView) parent;
					PtCompany ptCompany = (PtCompany) cListView
							.getItemAtPosition(position);
					String cpid = ptCompany.getCompanyId();
					gotoCompanyInfo(cpid);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void gotoCompanyInfo(String cpid) {
		progressBar.setVisibility(View.VISIBLE);
		// The company id is placed in the path after "companyId=".
		String url = baseUrl
				+ "admin/ystInterface/platActivationInfo/companyId=" + cpid;
		// This two-argument StringRequest constructor sends a GET.
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressBar.setVisibility(View.GONE);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// "200" forwards the whole response string and "201" shows the server
							// message; any other status only hides the progress bar.
							if ("200".equals(jsonObject.getString("status"))) {
								Intent intent = new Intent();
								intent.putExtra("result", response);
								intent.setClass(PlatFormEcodeActivity.this,
										CompanyEcodeActivity.class);
								startActivity(intent);
							} else if ("201".equals(jsonObject
									.getString("status"))) {
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressBar.setVisibility(View.GONE);
						Log.e("LOGIN-ERROR", error.getMessage(), error);
						Toast.makeText(getApplicationContext(), "服务异常，稍后再试",
								Toast.LENGTH_LONG).show();
					}
				});
		// Both lookups share this tag, so cancelling by "GET_TAG1" would drop either one; nothing
		// in this class cancels by it.
		stringRequest.setTag("GET_TAG1");
		// Volley waits 50,000 ms, then retries once with the timeout raised to 50,000 + 50,000 ×
		// 1.0 = 100,000 ms before the error listener runs.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		requestQueue.add(stringRequest);
	}
	
	public void getEcodeInfo(String ecode) {
		progressBar.setVisibility(View.VISIBLE);
		String url = baseUrl
				+ "admin/ystInterface/platCheckEcode/ecode=" + Uri.encode(ecode);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						progressBar.setVisibility(View.GONE);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if ("200".equals(jsonObject.getString("status"))) {
								// The dialog is built before the activation check but is shown
								// only when both fields are non-empty.
								final Dialog dialog = new Dialog(PlatFormEcodeActivity.this,R.style.dialog);
								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
								dialog.setContentView(R.layout.popupwindow_ecode);
								TextView activeTimeTv = (TextView) dialog.findViewById(R.id.id_popupwindow_ecode_activetime);
								TextView activeCompanyTv = (TextView) dialog.findViewById(R.id.id_popupwindow_ecode_activecompany);
								// A missing key throws here and is caught below, so no dialog or
								// toast appears.
								String activeTime = jsonObject.getString("activeTime");
								String activeCompany = jsonObject.getString("companyName");
								// If either the time or the company name is an empty string, the
								// code is treated as not yet activated.
								if(!"".equals(activeTime)&&!"".equals(activeCompany)){
									activeTimeTv.setText("激活时间:"+activeTime);
									activeCompanyTv.setText("激活企业:"+activeCompany);
									dialog.show();
								}else{
									Toast.makeText(getApplicationContext(), "编码尚未激活", Toast.LENGTH_LONG).show();
								}
								
								ImageView imgClose=(ImageView) dialog.findViewById(R.id.id_popupwindow_ecode_close);
								imgClose.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});	
							} else{ 
								Toast.makeText(getApplicationContext(),
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressBar.setVisibility(View.GONE);
						Toast.makeText(getApplicationContext(), "查询异常，稍后再试",
								Toast.LENGTH_LONG).show();
					}
				});
		stringRequest.setTag("GET_TAG1");
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		requestQueue.add(stringRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_ecode_ptuser_back:// 返回键
			finish();
			break;
		case R.id.iv_ecode_search://点击按钮
			// Trimming makes whitespace-only input count as empty, so no request is sent for it.
			ecode=ecodeSearchEt.getText().toString().trim();
			if("".equals(ecode)){
				Toast.makeText(getApplicationContext(), "Ecode编码不能为空", Toast.LENGTH_LONG).show();
			}else{
				getEcodeInfo(ecode);
			}
			break;
		case R.id.ptyh_zx:// 注销
			SharedPreferences sharedPreferences = getSharedPreferences("hr_user",
					Context.MODE_PRIVATE);
			Editor editor = sharedPreferences.edit();
			// commit writes synchronously, so the cleared "Ecoderesult" and the "QYorPT" value of
			// "3" are stored before finish closes the screen.
			editor.putString("Ecoderesult", "").putString("QYorPT", "3")
					.commit();
			finish();
			break;
		default:
			break;
		}
	}

}
