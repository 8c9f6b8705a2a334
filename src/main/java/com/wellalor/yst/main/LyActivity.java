package com.wellalor.yst.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.util.MYJsonRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * 留言: posts a feedback message under this device's IMEI; the feedback list shows it on return.
 */
public class LyActivity extends Activity {
	private EditText contentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ly);
		contentEt = (EditText) findViewById(R.id.ly_content);
		findViewById(R.id.img_ly_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.ly_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		String content = contentEt.getText().toString().trim();
		if ("".equals(content)) {
			Toast.makeText(this, "请输入留言内容", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject body = new JSONObject();
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			body.put("imei", tm.getDeviceId());
			body.put("content", content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "http://www.yst-api.example/admin/ystInterface/addFeedBack";
		Volley.newRequestQueue(getApplicationContext()).add(new MYJsonRequest(Request.Method.POST, url, body,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if ("200".equals(response.optString("status"))) {
							Toast.makeText(getApplicationContext(), "留言成功", Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), response.optString("msg"), Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						Toast.makeText(getApplicationContext(), "留言失败，稍后再试", Toast.LENGTH_LONG).show();
					}
				}));
	}
}
