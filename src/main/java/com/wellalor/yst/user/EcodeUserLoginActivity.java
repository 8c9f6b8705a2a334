/*
 * Login screen for two kinds of user chosen with a radio group: userType "1" (company button)
 * calls coLogin and "2" (pt button) calls login. Both send a Volley GET with the encoded user name
 * and password in the path. On status "200" the raw response is saved as "Ecoderesult" in the
 * "hr_user" preferences, with "QYorPT" set to "1" for company or "0" for platform, and the
 * matching next activity receives the response as the "result" extra. onResume reads those two
 * keys back: while stopped is still false it jumps straight to the stored user's screen. After
 * onStop has set stopped, it finishes this screen instead whenever a login is stored, so going
 * back from the next screen leaves this one.
 */
package com.wellalor.yst.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.ecode.CompanyGeneralActivity;
import com.wellalor.yst.ecode.PlatFormEcodeActivity;
import com.wellalor.yst.util.NetUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;

import java.net.URLEncoder;

import org.json.JSONObject;

public class EcodeUserLoginActivity extends Activity implements View.OnClickListener {
	private ImageButton backBtn, loginBtn;// 返回，登陆按钮
	private EditText userNameEditText;// 用户名
	private EditText passwordEditText;// 密码
	private String userName;
	private String password;
	private RadioGroup radioGroup;
	private RadioButton comRb,ptRb;
	private ProgressBar progressBar;// 加载数据显示的圈
	/**
	 * Starts as "1", so unless the radio selection changes, the company path (coLogin) is used.
	 */
	private String userType = "1";
	private RequestQueue requestQueue = null;
	private String baseUrl = "https://www.portal.example/admin";
	private RelativeLayout present;
	/**
	 * Set only by onStop and never cleared, so it stays true for the rest of this activity's life.
	 */
	private Boolean stopped = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ecodelogin);
		
		userNameEditText = (EditText) findViewById(R.id.ecode_user);
		passwordEditText = (EditText) findViewById(R.id.ecode_password);
		
		present = (RelativeLayout) findViewById(R.id.ecodeinsertpresent);
		progressBar = (ProgressBar) findViewById(R.id.progress_ecode_login);
		
		radioGroup = (RadioGroup) findViewById(R.id.ecode_user_type_group);
		comRb = (RadioButton) findViewById(R.id.company_user);
		ptRb = (RadioButton) findViewById(R.id.pt_user);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any other checked id leaves userType as it was.
				if(comRb.getId() == checkedId){
					userType = "1";
				} else if(ptRb.getId() == checkedId){
					userType = "2";
				}
			}
		});
		
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		backBtn = (ImageButton) findViewById(R.id.img_ecodelogin_back);
		loginBtn = (ImageButton) findViewById(R.id.loginbtn);
		backBtn.setOnClickListener(this);// 返回键监听
		loginBtn.setOnClickListener(this);
		// 程序介绍监听
		present.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause.
		StatService.onResume(this);
		SharedPreferences settings = getSharedPreferences("hr_user", Context.MODE_PRIVATE);
		String ecodeResult = settings.getString("Ecoderesult", "");
		String type = settings.getString("QYorPT", "");
		// Any stored login ends this screen here; with no login stored the screen stays so the
		// user can try again.
		if (stopped) { // 页面曾经停止过
			if (type.equals("0") || type.equals("1")) { // 判断登陆进来的用户身份
				finish();
			}
		} else {
			// An empty type means nothing is stored; values other than "0" and "1" also start
			// nothing.
			if (!type.equals("")) {
				if(type.equals("0")){
					Intent intent = new Intent();
					intent.putExtra("result", ecodeResult);// 填入登录结果
					intent.setClass(EcodeUserLoginActivity.this, PlatFormEcodeActivity.class);
					startActivity(intent);
				} else if(type.equals("1")){
					Intent intent = new Intent();
					intent.putExtra("result", ecodeResult);// 填入登录结果
					intent.setClass(EcodeUserLoginActivity.this, CompanyGeneralActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginbtn:
			userName = userNameEditText.getText().toString();
			try {
				// URLEncoder turns a space into "+" while Uri.encode below gives "%20", e.g. "a b"
				// becomes "a+b" here but "a%20b" for the password. If encoding fails, the raw text
				// is kept.
				userName = URLEncoder.encode(userName, "utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			password = Uri.encode(passwordEditText.getText().toString());
			// The empty checks run on the encoded text; encoding an empty string stays empty, so
			// the checks still catch blank fields.
			if (!NetUtil.checkNet(this)) {
				Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			} else if ("".equals(userName) || userName == null) {
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
			} else if ("".equals(password) || password == null) {
				Toast.makeText(this, "", Toast.LENGTH_LONG).show();
			} else {
				// 根据用户类别获取查询路径
				if("2".equals(userType)){
					EcodeUserLoginActivity.this.login();
				} else if("1".equals(userType)){
					EcodeUserLoginActivity.this.coLogin();
				}
			}
			break;
		case R.id.ecodeinsertpresent:
			Intent intent = new Intent();
			intent.setClass(this, EcodeProgramIntroduction.class);
			startActivity(intent);
			break;
		case R.id.img_ecodelogin_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	public void login() {
		progressBar.setVisibility(View.VISIBLE);
		// The platform login builds its URL from baseUrl with the encoded values as path segments.
		String urlPath = baseUrl+"/ystInterface/platUserLogin/username=" + userName+"/password="+password;
		StringRequest stringRequest = new StringRequest(urlPath, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressBar.setVisibility(View.GONE);
				try {
					JSONObject jsons = new JSONObject(response);
					// Statuses "201" and "202" show the server's msg; any other status shows
					// nothing.
					if ("200".equals(jsons.getString("status"))) { // 登录成功
						Intent intent = new Intent();
						intent.putExtra("result", response);// 填入登录结果
						SharedPreferences settings = getSharedPreferences("hr_user", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = settings.edit();
						edit.putString("Ecoderesult", response);
						// "0" marks a platform login for onResume.
						edit.putString("QYorPT", "0");
						// commit writes synchronously, so the keys are stored before the next
						// activity starts.
						edit.commit();
						intent.setClass(EcodeUserLoginActivity.this,PlatFormEcodeActivity.class);
						startActivity(intent);
					} else if("201".equals(jsons.getString("status")) || "202".equals(jsons.getString("status"))){
						Toast.makeText(getApplicationContext(), jsons.getString("msg"), Toast.LENGTH_LONG).show();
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
				Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
			}
		});
		stringRequest.setTag("GET_TAG");
		requestQueue.add(stringRequest);
	}
	
	public void coLogin() {
		progressBar.setVisibility(View.VISIBLE);
		// The company login also asks for the first page of 10 items.
		String urlPath = "https://www.portal.example/admin/ystInterface/companyLogin/username="+userName+"/password="+password+"/pageNum=1/pageSize=10";
		StringRequest stringRequest = new StringRequest(urlPath, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressBar.setVisibility(View.GONE);
				try {
					JSONObject jsons = new JSONObject(response);
					Log.v("EcodeUserLogin", response);
					if ("200".equals(jsons.getString("status"))) { // 登录成功
						Intent intent = new Intent();
						intent.putExtra("result", response);// 填入登录结果
						SharedPreferences settings = getSharedPreferences("hr_user", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = settings.edit();
						edit.putString("Ecoderesult", response);
						edit.putString("QYorPT", "1");
						edit.commit();
						intent.setClass(EcodeUserLoginActivity.this,CompanyGeneralActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(getApplicationContext(), jsons.getString("msg"), Toast.LENGTH_LONG).show();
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
				Toast.makeText(getApplicationContext(), ""+error.toString(), Toast.LENGTH_LONG).show();
			}
		});
		stringRequest.setTag("GET_TAG");
		requestQueue.add(stringRequest);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Starting the next activity after login stops this one, so the next onResume takes the
		// finish branch.
		stopped = true;
	}

}
