package com.wellalor.yst.consult;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.TmzxAdapter;
import com.wellalor.yst.info.TmzxInfo;
import com.wellalor.yst.util.MYJsonRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 条码咨询: the questions asked about barcodes, with the answer where there is one.
 */
public class TmzxActivity extends Activity {
	private List<TmzxInfo> tmzxList = new ArrayList<TmzxInfo>();
	private TmzxAdapter tmzxAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tmzx_view);
		findViewById(R.id.img_tmzx_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tmzxAdapter = new TmzxAdapter(this, tmzxList);
		((ListView) findViewById(R.id.listview_tmzx)).setAdapter(tmzxAdapter);
		String url = "http://www.yst-api.example/admin/ystInterface/consultList";
		Volley.newRequestQueue(getApplicationContext()).add(new MYJsonRequest(Request.Method.GET, url,
				new JSONObject(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (!"200".equals(response.getString("status"))) {
								Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
								return;
							}
							JSONArray data = response.getJSONArray("consultList");
							for (int i = 0; i < data.length(); i++) {
								JSONObject entity = data.getJSONObject(i);
								TmzxInfo info = new TmzxInfo();
								info.setQuestion(entity.getString("question"));
								info.setReplied(entity.getString("replied"));
								info.setReply(entity.getString("reply"));
								tmzxList.add(info);
							}
							tmzxAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						Toast.makeText(getApplicationContext(), "咨询信息加载异常，稍后再试", Toast.LENGTH_LONG).show();
					}
				}));
	}
}
