/*
 * Collects a name, a count and a purpose for a new general code and posts them as a JSON body
 * through Volley to the company's apply endpoint. A 200 reply closes this screen and opens the
 * company list with "update" set to "1", so that list reloads its first page from the server. A
 * 201 reply shows the server message. Helpers for picking a gallery image and Base64-encoding a
 * bitmap keep the chosen picture in bm.
 */
package com.wellalor.yst.ecode;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.util.MYJsonRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 申请普号
 * @ClassName: GeneralApplyActivity 
 *
 */
public class GeneralApplyActivity extends Activity implements View.OnClickListener{
	/**
	 * 取消按钮
	 */
	private ImageButton backBtn;
	/**
	 * 申请按钮
	 */
	private ImageView applyIv;
	/**
	 * 普码名称
	 */
	private EditText applyNameEt;
	/**
	 * 普码数量
	 */
	private EditText applyNumEt;
	/**
	 * 使用说明
	 */
	private EditText applyUseEt;
	
	private String attributeKeys;
	/**
	 * 普码名称
	 */
	private String applyName;
	/**
	 * 普码数量
	 */
	private String applyNum;
	/**
	 * 使用说明
	 */
	private String applyUse;
	
	/**
	 * 单位ID
	 */
	private String companyId;
	
	private RadioButton ecode128;
	
	private RadioButton ecode300121;
	
	private RadioButton ecode96;
	
	/**
	 * 读取动画
	 */
	private ProgressBar progressBar;
	
	/**
	 * 编码类型
	 */
	private String ecodeType = "ecode96";
	
	private EditText moreComNameEt;
	
	private EditText moreBlockURLEt;
	
	private EditText morePageURLEt;
	
	private Bitmap bm;
	
	private RequestQueue requestQueue=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_apply);
		initView();
	}
	
	//初始化视图
	public void initView(){
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		Intent intent = getIntent();
		// Comes from CompanyGeneralActivity; it is placed in the apply URL and passed back when
		// the list reopens.
		companyId = intent.getStringExtra("companyId");
		backBtn = (ImageButton)findViewById(R.id.img_general_apply_back);
		applyIv = (ImageView)findViewById(R.id.id_btn_general_apply);
		backBtn.setOnClickListener(this);
		applyIv.setOnClickListener(this);
		applyNameEt = (EditText)findViewById(R.id.id_general_apply_name);
		applyNumEt = (EditText)findViewById(R.id.id_general_apply_num);
		applyUseEt = (EditText)findViewById(R.id.id_general_apply_for);
		progressBar = (ProgressBar)findViewById(R.id.progress_general_apply);
	}
	
	//点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_general_apply:// 确认按钮
			apply();
			break;
		case R.id.img_general_apply_back:// 返回按钮
			this.finish();
			break;
		}
		
	}
	
	//申请普号
	private void apply() {
		attributeKeys = "";
		applyName = applyNameEt.getText().toString().trim();
		applyNum = applyNumEt.getText().toString().trim();
		applyUse = applyUseEt.getText().toString().trim();
		// All three fields must be non-empty after trimming; otherwise nothing is sent and the
		// progress bar stays hidden.
		if(applyName.equals("") || applyNum.equals("") || applyUse.equals("")){
			Toast.makeText(GeneralApplyActivity.this, "编码信息不能为空", Toast.LENGTH_LONG).show();
		}else{
			
			// Stays visible until one of the response callbacks hides it.
			progressBar.setVisibility(View.VISIBLE);
			
			String postUrl = null;
			
			try {
				postUrl = "http://www.ecode-server.example/yst/company/ecodeApply/clientId="+companyId;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			// The body keys differ from the field names: the count goes under "num" and the
			// description under "purpose".
			Map<String, String> params = new HashMap<String, String>();
			
			params.put("applyName", applyName);
			params.put("num", applyNum);
			params.put("purpose", applyUse);

			JSONObject jsonObject = new JSONObject(params);
			MYJsonRequest jsonRequest = new MYJsonRequest(Request.Method.POST,
					postUrl, jsonObject,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject object) {
							progressBar.setVisibility(View.GONE);
							try {
								String status = object.getString("status");
								if ("200".equals(status)) {//申请成功
									Intent intent = new Intent();
									// With "update" set to "1", the list screen does not parse
									// "result"; it fetches page 1 itself using companyId.
									intent.putExtra("result", object.toString());
									intent.putExtra("companyId", companyId);
									intent.putExtra("update", "1");
									intent.setClass(GeneralApplyActivity.this, CompanyGeneralActivity.class);
									GeneralApplyActivity.this.startActivity(intent);
									GeneralApplyActivity.this.finish();
									Toast.makeText(GeneralApplyActivity.this, "申请成功", 2000).show();
								}else if ("201".equals(status)) {
									
									// Any status other than 200 or 201 ends with only the progress
									// bar hidden.
									Toast.makeText(getApplicationContext(), object.getString("msg"), Toast.LENGTH_LONG).show();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					},
					new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Network failures and failures Volley reports for this request arrive
							// here, and the user sees a generic retry message.
							progressBar.setVisibility(View.GONE);
							Log.e("General-apply-error", volleyError.getMessage(), volleyError);
							Toast.makeText(getApplicationContext(), "服务异常，稍后再试",
									Toast.LENGTH_LONG).show();
						}
					}) {
				
			};
			requestQueue.add(jsonRequest);
		}
	}
		
	//选择单张图片
	private void pickPhoto() {
		Intent intent = new Intent();
		// 调用Android系统提供的Intent.ACTION_GET_CONTENT,为设置Intent的action和type属性
		// 并传入目标URI，则会调用Android系统提供的图库服务
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, IMAGE_CODE);
	}
	
	/**
	 * Request code compared in onActivityResult for the gallery pick.
	 */
	private final int IMAGE_CODE = 0;
	
	private String bitmaptoString(Bitmap bitmap) {

		// 将Bitmap转换成字符串

		String string = null;

		ByteArrayOutputStream bStream = new ByteArrayOutputStream();

		// PNG is lossless, so the quality argument 100 has no effect. The bytes then become Base64
		// text under Base64.DEFAULT, which pads the output and wraps its lines.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);

		byte[] bytes = bStream.toByteArray();

		string = Base64.encodeToString(bytes, Base64.DEFAULT);

		return string;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick with request code IMAGE_CODE replaces bm. A cancelled pick or a
		// failed decode leaves the earlier bitmap in place.
		if (resultCode == RESULT_OK) {
			ContentResolver resolver = getContentResolver();
			
			// 用户选择图像
			if (requestCode == IMAGE_CODE) {
				try {
					// 获取所选图库图像URI
					Uri originalUri = data.getData();
					
					// 读取URI地图路径位图
					bm = MediaStore.Images.Media.getBitmap(resolver,
							originalUri);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		// Passes the result on to Activity in every case.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
