/*
 * Adds more codes to an existing general-code entry. The count typed in the field and the
 * generalId extra are placed into a GET URL and sent through Volley. A 200 reply opens the company
 * list with the response as its "result" data. Any other status shows the server message, and a
 * network error shows a generic toast.
 */
package com.wellalor.yst.ecode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * 普号追加
 * @ClassName: GeneralAdditionalActivity 
 *
 */
public class GeneralAdditionalActivity extends Activity implements View.OnClickListener{
	
	/**
	 * 获取信息标识
	 */	
	private RequestQueue requestQueue=null;
	/**
	 * 取消按钮
	 */
	private ImageButton backBtn;
	
	/**
	 * 追加按钮
	 */
	private ImageView additionalIv;
	
	/**
	 * 追加数量
	 */
	private EditText additionalEt;
	
	/**
	 * 编码类型
	 */
	private String ecodeType;
	
	private TextView ecodeTypeTv;
	
	/**
	 * 读取动画
	 */
	private ProgressBar progressBar;
	
	/**
	 * 追加接口地址
	 */
	private String baseUrl = "http://www.ecode-server.example/general/Ecode/usr=YOUR_USER/pwd=YOUR_PASSWORD/";
	
	/**
	 * 普号ID
	 */
	private String generalId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_additional);
		initView();
	}
	
	//初始化视图
	public void initView(){
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		backBtn = (ImageButton)findViewById(R.id.img_general_additional_back);
		additionalIv = (ImageView)findViewById(R.id.id_iv_general_additional);
		additionalEt = (EditText)findViewById(R.id.id_general_additional_num);
		ecodeTypeTv = (TextView)findViewById(R.id.id_general_additional_ecodetype);
		progressBar = (ProgressBar)findViewById(R.id.progress_general_additional);
		
		// Both extras come from the launching screen: ecode only labels the type, while generalId
		// goes into the request URL.
		ecodeType = getIntent().getStringExtra("ecode");
		generalId = getIntent().getStringExtra("generalId");
		ecodeTypeTv.setText(ecodeType);
		
		backBtn.setOnClickListener(this);
		additionalIv.setOnClickListener(this);
	}
	
	//点击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_general_additional_back:// 返回按钮
			this.finish();
			break;
		case R.id.id_iv_general_additional:// 确认按钮
			additional();
			break;
		}
	}
	
	/**
	 * 普号追加
	 */
	private void additional(){
		String addnum = additionalEt.getText().toString().trim();
		// Input that is blank after trimming never reaches the network; a toast is shown instead.
		if(!"".equals(addnum)&&addnum!=null){
			
			// The count is inserted exactly as typed; for example, "5" with generalId "g1" gives
			// baseUrl + "numb=5/generalId=g1".
			String url =baseUrl+"numb="+addnum+"/generalId="+generalId;
			StringRequest stringRequest = new StringRequest(
					url, new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							// Volley delivers both callbacks on the main thread, so views can be
							// changed directly; each callback first hides the progress bar.
							progressBar.setVisibility(View.GONE);
							try {
								JSONObject jsonObj = new JSONObject(result);
								String status = jsonObj.getString("status");
								if ("200".equals(status)) {//追加成功
									Intent data =  new Intent();
									data.putExtra("result", result);
									data.setClass(GeneralAdditionalActivity.this, CompanyGeneralActivity.class);
									// CompanyGeneralActivity parses this JSON with buildList, so
									// the reply needs a companyGeneralList array for any rows to
									// appear. This screen stays open underneath.
									GeneralAdditionalActivity.this.startActivity(data);
								}else {
									
									Toast.makeText(getApplicationContext(), jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									progressBar.setVisibility(View.GONE);
									Log.e("GeneralAdditional-ERROR", error.getMessage(), error);
									Toast.makeText(getApplicationContext(), "服务异常，稍后再试", Toast.LENGTH_LONG).show();
								}
							});
			// The tag lets the queue cancel this request by tag.
			stringRequest.setTag("GET_TAG1");
			requestQueue.add(stringRequest);
		}else{
			Toast.makeText(getApplicationContext(), "追加数量为能为空", Toast.LENGTH_LONG).show();
		}
	}
}
