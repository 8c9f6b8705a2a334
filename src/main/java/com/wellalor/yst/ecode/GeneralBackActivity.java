/*
 * Collects attribute values for a batch of scanned codes and posts them as one JSON object to the
 * server. The intent extras give the client id, a comma-separated list of attribute names and a
 * general id; initView turns each name into a labelled input row. The scan button starts
 * CaptureActivity for request code 10, and onActivityResult stores the returned codes in arrayList
 * and lists them on screen. backJson then reads every row plus arrayList, builds the JSON body,
 * and POSTs it through the shared requestQueue. A status of "200" opens CompanyGeneralActivity
 * with the response; otherwise the server message is shown.
 */
package com.wellalor.yst.ecode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.scanner.CaptureActivity;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class GeneralBackActivity extends Activity implements OnClickListener {

	private RequestQueue requestQueue = null;

	private ImageButton backBtn;
	private TextView ecodeTv;
	private ImageView backJsonIv;// 返回json
	private ImageView scanCodeIv;// 扫码

	/**
	 * Holds the codes from the most recent scan session. It starts empty, so posting before any
	 * scan sends an empty "ecode" and a "count" of 0.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	private ProgressBar progressBar;
	private LinearLayout attributeLayout;
	private String generalId;
	private String cpid;
	private String attributeKeys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_back);
		initView();
	}

	public void initView() {
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		backBtn = (ImageButton) findViewById(R.id.img_general_back_back);
		backJsonIv = (ImageView) findViewById(R.id.id_btn_general_back);// 返回
		scanCodeIv = (ImageView) findViewById(R.id.id_general_back_scan_btn);// 扫码
		attributeLayout = (LinearLayout) findViewById(R.id.id_genral_pro_attribute);
		ecodeTv = (TextView) findViewById(R.id.id_ecode_tv);

		cpid = getIntent().getStringExtra("cpid");
		attributeKeys = getIntent().getStringExtra("attributeKeys");
		generalId = getIntent().getStringExtra("generalId");
		// 二维码属性
		if (attributeKeys != null && !"".equals(attributeKeys)) {
			// For example, "color,size" gives two rows labelled "color:" and "size:"; String.split
			// drops trailing empty strings, so "color," gives one row.
			String[] split = attributeKeys.split(",");
			LayoutInflater inflater = getLayoutInflater();
			for (int i = 0; i < split.length; i++) {
				// backJson casts each row to a RelativeLayout whose first child is a LinearLayout
				// holding the label TextView at index 0 and the EditText at index 1, so changing
				// gerenal_item's structure means changing backJson too.
				View view = inflater.inflate(R.layout.gerenal_item, null);
				TextView tv = (TextView) view
						.findViewById(R.id.id_general_textview);

				tv.setText(split[i] + ":");
				attributeLayout.addView(view);
			}
		}

		backBtn.setOnClickListener(this);
		backJsonIv.setOnClickListener(this);
		scanCodeIv.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress_general_back);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 10 matches the startActivityForResult call in onClick. resultCode is not
		// checked, so any returned intent carrying "ecodelist" is accepted.
		if (requestCode == 10 && data != null && data.hasExtra("ecodelist")) {// 扫码返回结果集合
			// Replaces the list outright, so a second scan session discards the codes from the
			// first.
			arrayList = data.getStringArrayListExtra("ecodelist");
			if (arrayList.size() > 0) {
				String ecode = "";
				for (int i = 0; i < arrayList.size(); i++) {
					// Each code goes on its own line, so ["A","B"] is shown as "A\nB\n".
					ecode += arrayList.get(i) + "\n";
				}
				ecodeTv.setText(ecode);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_general_back_scan_btn:
			// 扫一扫，跳转到二维码连续扫描界面
			Intent intent = new Intent();
			intent.setClass(GeneralBackActivity.this, CaptureActivity.class);
			intent.putExtra("mode", "continuity");
			startActivityForResult(intent, 10);
			break;
		case R.id.img_general_back_back:
			finish();
			break;
		case R.id.id_btn_general_back:// 点击返回按钮
			backJson();
			break;
		default:
			break;
		}
	}

	private void backJson() {
		progressBar.setVisibility(View.VISIBLE);
		String postUrl = "http://www.server.example/yst/company/ecodeReturn/clientId="
				+ cpid;
		StringBuffer jsonBuffer = new StringBuffer();
		// JSONObject.quote escapes the text, and String.valueOf turns a null generalId into the
		// string "null".
		jsonBuffer.append("{\"generalId\":"
				+ JSONObject.quote(String.valueOf(generalId))
				+ ",\"contents\":[{");
		// Keys come from the row labels, so two rows with the same label collapse to one entry
		// with the later value, and the HashMap does not keep row order in the JSON.
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < attributeLayout.getChildCount(); i++) {
			RelativeLayout relativeLayout = (RelativeLayout) attributeLayout
					.getChildAt(i);
			LinearLayout linearLayout = (LinearLayout) relativeLayout
					.getChildAt(0);
			// 属性名称
			TextView tv = (TextView) linearLayout.getChildAt(0);
			// 属性值
			EditText et = (EditText) linearLayout.getChildAt(1);
			// The label is trimmed and every colon is removed, so "color:" becomes "color" and
			// "a:b:" becomes "ab".
			map.put(tv.getText().toString().trim().replace(":", ""), et
					.getText().toString().trim());
		}

		Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			// Each pair ends with a comma; this is valid JSON only because the "ecode" member is
			// always appended after the pairs.
			jsonBuffer.append(JSONObject.quote(entry.getKey()) + ":" + JSONObject.quote(entry.getValue()) + ",");
		}
		String ecodes = "";// 扫到的ecode，逗号分隔
		// Joins the codes without a trailing comma, for example ["A","B"] gives "A,B".
		for (int i = 0; i < arrayList.size(); i++) {
			if (i == arrayList.size() - 1) {
				ecodes += arrayList.get(i);
			} else {
				ecodes += arrayList.get(i) + ",";
			}
		}
		jsonBuffer.append("\"ecode\":" + JSONObject.quote(ecodes) + ",");
		jsonBuffer.append("\"photo\":\"\"}],");
		// With one row color=red and codes A and B, the body is
		// {"generalId":"g1","contents":[{"color":"red","ecode":"A,B","photo":""}],"count":2}.
		jsonBuffer.append("\"count\":" + arrayList.size() + "}");
		try {
			// The text is parsed back into a JSONObject for JsonObjectRequest; if it does not
			// parse, the catch below hides the progress bar and nothing is sent.
			JSONObject jsonObject = new JSONObject(jsonBuffer.toString());
			JsonObjectRequest request = new JsonObjectRequest(
					Method.POST, postUrl, jsonObject,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							progressBar.setVisibility(View.GONE);
							try {
								// org.json's getString turns a numeric status 200 into "200", so
								// both forms match.
								if ("200".equals(response.getString("status"))) {
									Intent intent = new Intent();
									intent.putExtra("result",
											response.toString());
									intent.setClass(GeneralBackActivity.this,
											CompanyGeneralActivity.class);
									startActivity(intent);
								} else {
									Toast.makeText(getApplicationContext(),
											response.getString("msg"),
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
							Log.e("General-apply-error", error.getMessage(),
									error);
							Toast.makeText(getApplicationContext(),
									"服务异常，稍后再试" + error.toString(),
									Toast.LENGTH_LONG).show();
						}
					}) {
				@Override
				public Map<String, String> getHeaders() {
					HashMap<String, String> headers = new HashMap<String, String>();
					headers.put("Accept", "application/json");
					headers.put("Content-Type",
							"application/json; charset=UTF-8");
					return headers;
				}
			};
			requestQueue.add(request);
		} catch (JSONException e) {
			progressBar.setVisibility(View.GONE);
			e.printStackTrace();
		}
	}
}
