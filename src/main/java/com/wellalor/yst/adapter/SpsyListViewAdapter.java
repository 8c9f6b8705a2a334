/*
 * Lists products as rows, each with a batch-number field, a details button and a microphone
 * button. The details button sends a GET query for the row's product id and the typed batch
 * through a Volley queue; a valid reply opens GoodsResultSPSYXQActivity with enterprise,
 * production and supply text. The microphone opens a speech dictation dialog and merges its
 * results, in order, into that row's batch field. The constructor sets up the share SDK, the
 * request queue, the speech utility and the preferences before any row is shown, and stop() ends
 * the queue. The dictation objects, the result map and the target field are single adapter fields
 * shared by all rows, so only the most recently tapped row receives text.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.wellalor.yst.R;
import com.wellalor.yst.model.SpsyInfo;
import com.wellalor.yst.scanner.result.GoodsResultSPSYXQActivity;
import com.wellalor.yst.util.JsonParser;
import com.wellalor.yst.util.MYJsonRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商品溯源 列表适配器
 * */
public class SpsyListViewAdapter extends BaseAdapter {

	/**
	 * Used for toasts, starting the detail screen and creating the speech dialog and recognizer.
	 */
	private Context context;
	private List<SpsyInfo> data;
    private LayoutInflater layoutInflater;

	/**
	 * Created once in the constructor; every batch query is tagged "GET_TAG", which is what lets
	 * stop() cancel them.
	 */
	private RequestQueue requestQueue = null;

	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

	/**
	 * Read by the microphone handler for the show-dialog flag and by setParam for language,
	 * endpoint and punctuation settings.
	 */
	private SharedPreferences mSharedPreferences;
	// 引擎类型
	private String mEngineType = "cloud";

	/**
	 * Batch field of the row whose microphone was tapped last; every dictation result is written
	 * here.
	 */
	private EditText edtext;

	/**
	 * 初始化监听器（识别）
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};

	public SpsyListViewAdapter(Context context, List<SpsyInfo> data) {
		this.context = context;
		this.data = data;
		// Speech utility setup runs here so it exists before any microphone tap creates a
		// recognizer.
		this.layoutInflater = LayoutInflater.from(context);

		// 第三方分享、登陆初始化SDK
		ShareSDK.initSDK(context);

		// volley 网络请求框架初始化
		requestQueue = Volley.newRequestQueue(context);

		// 语音识别设置
		SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
		// 读取听写设置
		mSharedPreferences = context.getSharedPreferences((String) null, Context.MODE_PRIVATE);
	}

	/** Drops the pending batch queries and ends the queue's threads; the screen calls it when it closes. */
	public void stop() {
		requestQueue.cancelAll("GET_TAG");
		requestQueue.stop();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Zujian holder = null;
		if (convertView == null) {
			holder = new Zujian();
			// Inflated without a parent, so layout attributes on the row's root in XML are not
			// applied.
			convertView = layoutInflater.inflate(R.layout.item_spsy_lb, null);
			holder.CreatedOn = (TextView) convertView.findViewById(R.id.spsy_lb_textview2);
			holder.UpdatedOn = (TextView) convertView.findViewById(R.id.spsy_lb_textview3);
			holder.SPMC = (TextView) convertView.findViewById(R.id.spsy_lb_textview1);
			holder.SPBM = (TextView) convertView.findViewById(R.id.spsy_spbh);
			holder.SPTP = (ImageView) convertView.findViewById(R.id.spsy_sylbt);
			holder.btnxq = (Button) convertView.findViewById(R.id.btn_xq);
			holder.EDSCPC = (EditText) convertView.findViewById(R.id.spsylb_scpc);
			holder.YYSR = (ImageButton) convertView.findViewById(R.id.spsylb_yysr);
			convertView.setTag(holder);
		} else {
			holder = (Zujian) convertView.getTag();
		}

		holder.CreatedOn.setText("溯源时间 : " + data.get(position).getCreatedOn());
		holder.UpdatedOn.setText("更新时间 : " + data.get(position).getUpdatedOn());
		holder.SPMC.setText(data.get(position).getSPMC());
		holder.SPBM.setText(data.get(position).getSPBM());
		// A row reused for another product does not keep the batch number typed for the last one.
		if (!Integer.valueOf(position).equals(holder.EDSCPC.getTag())) {
			holder.EDSCPC.setText("");
			// Example: a view tagged 3 that is rebound to position 7 is cleared and retagged 7;
			// binding it to 7 again keeps the typed text.
			holder.EDSCPC.setTag(position);
		}
		// Loads the image from the product's URL into the reused ImageView.
		ImageLoader.getInstance().displayImage(data.get(position).getSPTP(), holder.SPTP); // 商品展示图片

		// 商品明细信息查询
		holder.btnxq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the batch from the sibling field through the button's parent, so the
				// button and field must share the same direct parent.
				String scpc = ((EditText) ((View) (v.getParent())).findViewById(R.id.spsylb_scpc)).getText().toString();
				String SPID = data.get(position).getSPID();
				// Blank or whitespace-only input only shows a toast; otherwise the text is sent
				// untrimmed.
				if (scpc.trim().equals(""))

					Toast.makeText(context, "请输入批次号..", Toast.LENGTH_LONG).show();

				else

					queryBatch(scpc, SPID);
			}

			// 查询 产品溯源 信息
			private void queryBatch(String scpc, String SPID) {
				try {
					// Both path segments go through Uri.encode, so a space or '/' in the id or
					// batch does not change the path.
					String getUrl = "http://api.batchtrace.example/admin/shyd/productId=" + Uri.encode(SPID) + "/batch=" + Uri.encode(scpc);

					JSONObject params = new JSONObject();
					JsonRequest<JSONObject> jsonRequest = new MYJsonRequest(Request.Method.GET, getUrl, params, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObj) {
							try {
								// getString throws on a missing key; the catch below turns that
								// into a toast showing the exception.
								String code = jsonObj.getString("status");

								// Success needs both status "200" (after trimming) and result
								// "valid".
								if ("200".equals(code.trim()) && "valid".equals(jsonObj.getString("result"))) {
									String jbxx = jsonObj.getString("enterpriseName") + "\n" + jsonObj.getString("enterpriseAddress");
									// Entry 0 supplies production details and entry 1 supply
									// details; a list with fewer than two entries throws and ends
									// in the catch toast.
									JSONArray nodeListArray = jsonObj.getJSONArray("nodeList");
									String scxx = "生产厂商 : " + nodeListArray.getJSONObject(0).getJSONObject("parameters").getString("生产厂商") + //
											"\n生产日期 : " + nodeListArray.getJSONObject(0).getJSONObject("parameters").getString("生产日期") + //
											"\n生产批次 : " + nodeListArray.getJSONObject(0).getJSONObject("parameters").getString("生产批次");
									String jhxx = "供货单位名称 : " + nodeListArray.getJSONObject(1).getJSONObject("parameters").getString("供货单位名称") + //
											"\n进货日期 : " + nodeListArray.getJSONObject(1).getJSONObject("parameters").getString("进货日期");

									if (jbxx != null && jbxx != "") {
										Intent intent = new Intent();
										intent.setClass(context, GoodsResultSPSYXQActivity.class);
										intent.putExtra("jbxx", jbxx);
										intent.putExtra("scxx", scxx);
										intent.putExtra("jhxx", jhxx);

										context.startActivity(intent);
									} else {
										Toast.makeText(context, "没有该批次信息..", Toast.LENGTH_LONG).show();
									}

								} else if ("202".equals(code) || "invalid".equals(jsonObj.getString("result"))) {
									// Reached for status "202" or result "invalid"; any other
									// reply, for example status "500" with result "valid", falls
									// through with no message.
									Toast.makeText(context, "没有该批次信息..", Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								// The exception text itself is what the user sees.
								Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("LOGIN-ERROR", error.getMessage(), error);
							Toast.makeText(context, "商品批次信息加载异常，稍后再试", Toast.LENGTH_LONG).show();
						}
					});

					// The tag ties this request to stop(), which cancels everything with it.
					jsonRequest.setTag("GET_TAG");
					requestQueue.add(jsonRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 语音输入 生产批次
		holder.YYSR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 识别dialog
				mIatDialog = new RecognizerDialog(context, mInitListener);

				edtext = (EditText) ((View) (v.getParent())).findViewById(R.id.spsylb_scpc);
				// Clearing the field and the stored results makes a new dictation replace the old
				// text instead of appending to it.
				edtext.setText("");
				mIatResults.clear();

				// Must come before setParam, which writes every setting into mIat.
				mIat = SpeechRecognizer.createRecognizer(context, null);

				FlowerCollector.onEvent(context, "iat_recognize");

				setParam();
				// The flag defaults to true; when it is false, the field is cleared and no
				// dictation starts from this handler.
				boolean isShowDialog = mSharedPreferences.getBoolean(context.getString(R.string.pref_key_iat_show), true);
				if (isShowDialog) {
					// 显示听写对话框
					mIatDialog.setListener(mRecognizerDialogListener);
					mIatDialog.show();
					Toast.makeText(context, context.getString(R.string.text_begin), Toast.LENGTH_LONG).show();
				}

			}

			/**
			 * 语音识别结束后界面显示
			 */
			private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
				@Override
				public void onResult(RecognizerResult results, boolean isLast) {
					// 输出识别结果
					String text = JsonParser.parseIatResult(results.getResultString());
					// Stays null if the result string does not parse; the LinkedHashMap accepts
					// null as a key.
					String sn = null;
					try {
						JSONObject resultJson = new JSONObject(results.getResultString());
						sn = resultJson.optString("sn");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Keyed by sentence number, so a repeated sn replaces its earlier text while
					// keeping its place; e.g. sn "1" → "12", then sn "2" → "34" gives "1234".
					mIatResults.put(sn, text);

					StringBuffer resultBuffer = new StringBuffer();
					for (String key : mIatResults.keySet()) {
						resultBuffer.append(mIatResults.get(key));
					}

					edtext.setText(resultBuffer.toString());
					// Moves the cursor to the end of the merged text.
					edtext.setSelection(edtext.length());

				}

				/**
				 * 识别回调错误.
				 */
				@Override
				public void onError(SpeechError error) {
					// The field keeps whatever partial text was merged before the error.
					Toast.makeText(context, error.getPlainDescription(true), Toast.LENGTH_LONG).show();
				}

			};

			/**
			 * 参数设置
			 */
			private void setParam() {
				// 清空参数
				mIat.setParameter("params", null);

				// 设置听写引擎
				mIat.setParameter("engine_type", mEngineType);
				// 设置返回结果格式
				mIat.setParameter("result_type", "json");
				// 设置语言
				String lag = mSharedPreferences.getString("iat_language_preference", "mandarin");
				// Only "en_us" selects English with no accent; any other stored value, including
				// the default "mandarin", selects Chinese and uses that value as the accent.
				if (lag.equals("en_us")) {
					// 设置语言
					mIat.setParameter("language", "en_us");
				} else {
					// 设置语言
					mIat.setParameter("language", "zh_cn");
					// 设置语言区域
					mIat.setParameter("accent", lag);
				}

				// 设置语音前端点
				mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));
				// 设置语音后端点
				mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));
				// 设置标点符号
				mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "0"));

				// 设置音频保存格式和路径
				mIat.setParameter("audio_format", "wav");
				// The recorded audio goes to msc/iat.wav under the external storage root.
				mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
			}

		});

		return convertView;
	}

	/**
	 * Holds the row views so reused rows skip findViewById; EDSCPC is filled and holds the position
	 * of its product, but the click handlers look the field up again.
	 */
	public final class Zujian {
		public TextView CreatedOn;
		public TextView UpdatedOn;
		public TextView SPMC;
		public TextView SPBM;
		public ImageView SPTP;
		public Button btnxq;
		public EditText EDSCPC;
		public ImageButton YYSR;
	}
}
