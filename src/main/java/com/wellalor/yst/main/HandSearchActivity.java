/*
 * Manual code lookup screen where the user picks a query type, enters a code by typing or by
 * voice, and opens the matching result screen. onClick records the chosen type in searchType (1, 2
 * or 3) and swaps the image backgrounds to mark it. The search button's listener reads searchType
 * together with the text to choose EcodeResultActivity, GoodsResultActivity or
 * DeliveryResultActivity. A voice tap builds a fresh recognizer dialog and recognizer, and
 * setParam configures the recognizer from stored preferences. Recognized pieces collect in
 * mIatResults and are written back into editText. SpeechUtility.createUtility in onCreate has to
 * run before any recognizer is created.
 */
package com.wellalor.yst.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.scanner.result.DeliveryResultActivity;
import com.wellalor.yst.scanner.result.EcodeResultActivity;
import com.wellalor.yst.scanner.result.GoodsResultActivity;
import com.wellalor.yst.util.JsonParser;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HandSearchActivity extends Activity implements View.OnClickListener {

    /**
     * The value is 0 until a type image is tapped; 1 is ecode, 2 is goods and 3 is express, and
     * the search button refuses 0.
     */
    private int searchType = 0;
    private ImageView ecodeImg;
    private ImageView goodsImg;
    private ImageView expressImg;
    private ImageButton voiceBtn;//语音输入按钮
    private ImageButton backBtn;  //返回图标
    private ImageButton searchBtn; //查询图标

    private EditText editText;


    private RecognizerDialog mIatDialog;
    private SpeechRecognizer mIat;
    /**
     * LinkedHashMap keeps insertion order, so pieces join in arrival order; a repeated sn replaces
     * its text in place without moving it.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();//用HashMap存储听写结果

    private SharedPreferences mSharedPreferences;
    private String mEngineType = "cloud";
    private TextView textviewname;
    private TextView textviewvalue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handsearch);
        ecodeImg = (ImageView) findViewById(R.id.ecodesearchimg);
        goodsImg = (ImageView) findViewById(R.id.goodssearchimg);
        expressImg = (ImageView) findViewById(R.id.expresssearchimg);

        voiceBtn = (ImageButton) findViewById(R.id.handsearch_yysr); //语音输入按钮

        SpeechUtility.createUtility( HandSearchActivity.this, "appid=YOUR_APP_ID" ); //语音库初始化

        // The voice settings read below (dialog visibility, language, endpoints, punctuation) come
        // from this store and fall back to their defaults when absent.
        mSharedPreferences = getSharedPreferences((String) null, Activity.MODE_PRIVATE); //声音设置
        ecodeImg.setOnClickListener(HandSearchActivity.this);
        goodsImg.setOnClickListener(HandSearchActivity.this);
        expressImg.setOnClickListener(HandSearchActivity.this);
        editText = (EditText) findViewById(R.id.handcodevalue);
        searchBtn = (ImageButton)findViewById(R.id.searchBtn); //查询按钮

        backBtn = (ImageButton)findViewById(R.id.button_back);  //返回按钮


        backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                String value = editText.getText().toString();
                // Only an empty field is rejected; whitespace-only input passes on to the type
                // check and the search.
                if("".equals(value) || value==null){
                    Toast.makeText(HandSearchActivity.this, "查询编码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(searchType==0){
                    Toast.makeText(HandSearchActivity.this, "请选择查询类型", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                // Every target receives empty codedBitmap and mBarcodeFormat extras, because a
                // typed code has no scanned image or barcode format.
                String codedBitmap = "";
                intent.putExtra("codedBitmap",codedBitmap);
                String formatName = "";
                intent.putExtra("mBarcodeFormat",formatName);
                if(searchType==1){
                    // Only the ecode type gets a prefix: typed "123" is sent as "E=123". Goods and
                    // express send the raw text plus isHand "1".
                    intent.putExtra("result","E="+value);
                    intent.setClass(HandSearchActivity.this, EcodeResultActivity.class);
                    startActivity(intent);

                }else if(searchType==2){
                    intent.putExtra("result",value);
                    intent.putExtra("isHand","1");
                    intent.setClass(HandSearchActivity.this, GoodsResultActivity.class);
                    startActivity(intent);
                }else if(searchType==3){
                    intent.putExtra("result",value);
                    intent.putExtra("isHand","1");
                    intent.setClass(HandSearchActivity.this, DeliveryResultActivity.class);
                    startActivity(intent);
                }

            }
        });

        //语音识别代码
        voiceBtn.setOnClickListener(new View.OnClickListener() {

            private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {

                public void onResult(RecognizerResult results, boolean isLast) {
                    String text = JsonParser.parseIatResult(results.getResultString());
                    // If the result JSON fails to parse, sn stays null and the text is stored
                    // under the null key, which LinkedHashMap accepts.
                    String sn = null;
                    // 读取json结果中的sn字段
                    try {
                        JSONObject resultJson = new JSONObject(results.getResultString());
                        sn = resultJson.optString("sn");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mIatResults.put(sn, text);
                    StringBuffer resultBuffer = new StringBuffer();
                    // The whole text is rebuilt from all pieces on each callback, so sn 1 "abc"
                    // followed by sn 2 "def" shows "abcdef", not only the latest piece.
                    for(String key : mIatResults.keySet()){
                        resultBuffer.append(mIatResults.get(key));
                    }
                    editText.setText(resultBuffer.toString());
                    // Puts the cursor after the rebuilt text so further typing continues at the
                    // end.
                    editText.setSelection(editText.length());
                }

                @Override
                public void onError(SpeechError error) {
                    // The error text is shown as a long toast, and pieces already collected stay
                    // in editText and mIatResults.
                    Toast.makeText(HandSearchActivity.this, error.getPlainDescription(true), Toast.LENGTH_LONG).show();

                }
            };

            @Override
            public void onClick(View v) {

                // Each tap builds a new dialog and recognizer, and clears both the field and
                // mIatResults so an earlier dictation cannot mix into this one.
                mIatDialog = new RecognizerDialog(HandSearchActivity.this, mInitListener);
                editText.setText("");// 清空显示内容
                mIatResults.clear();

                // mIat has to exist before setParam, because setParam writes every parameter to
                // it.
                mIat = SpeechRecognizer.createRecognizer(HandSearchActivity.this, null);
                FlowerCollector.onEvent(HandSearchActivity.this, "iat_recognize");
                setParam();
                // The preference defaults to true; when it is false, the tap only clears the field
                // and sets parameters, and no dialog appears.
                boolean isShowDialog = mSharedPreferences.getBoolean(getString(R.string.pref_key_iat_show), true);
                if (isShowDialog) {
                    // 显示听写对话框
                    mIatDialog.setListener(mRecognizerDialogListener);
                    mIatDialog.show();
                    Toast.makeText(HandSearchActivity.this, getString(R.string.text_begin), Toast.LENGTH_LONG).show();
                }



            }

            // Clearing "params" first drops values left from an earlier call before this call
            // applies its own set.
            private void setParam() {
                // 清空参数
                mIat.setParameter("params", null);

                mIat.setParameter("engine_type", mEngineType);
                // 设置返回结果格式
                mIat.setParameter("result_type", "json");

                // The default is "mandarin". Only "en_us" selects English; any other value is sent
                // as the accent with language zh_cn.
                String language = mSharedPreferences.getString("iat_language_preference",
                        "mandarin");
                if (language.equals("en_us")) {
                    // 设置语言
                    mIat.setParameter("language", "en_us");
                } else {
                    // 设置语言
                    mIat.setParameter("language", "zh_cn");
                    // 设置语言区域
                    mIat.setParameter("accent", language);
                }

                // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
                mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));

                // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
                mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));

                // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
                mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "0"));

                // 设置音频格式和保存路径
                mIat.setParameter("audio_format", "wav");
                // The recording is written as iat.wav under an msc folder at the root of external
                // storage.
                mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/iat.wav");

            }
        });
    }

    @Override
    public void onClick(View v) {

        // Each case marks the tapped image as selected and resets the other two. Views with other
        // ids match no case and leave searchType unchanged.
        switch (v.getId()) {
            case R.id.ecodesearchimg:
                goodsImg.setBackgroundResource(R.drawable.ic_handsearch_goodssearch);
                expressImg.setBackgroundResource(R.drawable.ic_handsearch_expresssearch);
                ecodeImg.setBackgroundResource(R.drawable.ic_handsearch_ecodesearchclick);
                searchType =1;
                break;
            case R.id.goodssearchimg:
                expressImg.setBackgroundResource(R.drawable.ic_handsearch_expresssearch);
                ecodeImg.setBackgroundResource(R.drawable.ic_handsearch_ecodesearch);
                goodsImg.setBackgroundResource(R.drawable.ic_handsearch_goodssearchclick);
                searchType = 2;
                break;
            case R.id.expresssearchimg:
                goodsImg.setBackgroundResource(R.drawable.ic_handsearch_goodssearch);
                ecodeImg.setBackgroundResource(R.drawable.ic_handsearch_ecodesearch);
                expressImg.setBackgroundResource(R.drawable.ic_handsearch_expresssearchclick);
                searchType = 3;
                break;
        }
    }



    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        // Left empty, so the init result code is ignored.
        @Override
        public void onInit(int code) {

        }
    };



}
