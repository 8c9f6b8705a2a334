/*
 * Shows the decoded contents of a scanned code and lets the user save a parsed business card to
 * contacts. onCreate wires the back and save buttons and then calls drawContent. drawContent fills
 * four containers: a header row with a logo and the current time, a card section built by
 * whichever parser matches the text's prefix, the raw text, and a description from CodeDes for the
 * reported barcode format. While building the card section it sets the name and phoneNumber
 * fields, which the save button later reads to fill an insert-contact intent. Unless the screen
 * was opened from history, drawContent ends by queuing a HistoryTask that records the scan under
 * category "8".
 */
package com.wellalor.yst.scanner.result;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.main.YstApplication;
import com.wellalor.yst.model.CardInfo;
import com.wellalor.yst.model.MECardInfo;
import com.wellalor.yst.model.VCardInfo;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.service.HistoryService;
import com.wellalor.yst.util.CardDecrypt;
import com.wellalor.yst.util.CodeDes;
import com.wellalor.yst.util.DipToSpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 汉信码结果展示 目前只有保存为名片的功能
 *
 */
public class HanXinResultActivity extends Activity {

    private ImageButton backBtn;
    private ImageButton txlBtn;
    private TextView saveCardTv;
    /**
     * Set from the parsed card's name in drawContent; stays null when no card parsed or the card
     * had no name.
     */
    private String name;
    private String telephone;
    /**
     * Comma-separated numbers taken from the parsed card, later split by the save handler; null
     * when the card had no number.
     */
    private String phoneNumber;
    private String code;

    private LinearLayout gtin13_detail_layout=null;
    /**
     * Container for the header row that holds the logo and the scan time.
     */
    private LinearLayout sLl;
    /**
     * Container for the card fields; drawContent makes it visible only when one of the three card
     * formats parses.
     */
    private LinearLayout detailLl;
    /**
     * Container for the raw scanned text.
     */
    private LinearLayout ysLl;
    /**
     * Container for the barcode description from CodeDes.
     */
    private LinearLayout tmzsLl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_scanresult);
        sLl = (LinearLayout) findViewById(R.id.scan_s);
        detailLl=(LinearLayout) findViewById(R.id.scan_detail);
        ysLl=(LinearLayout) findViewById(R.id.scan_ysxx);
        tmzsLl=(LinearLayout) findViewById(R.id.scan_tmzs);
        backBtn = (ImageButton) findViewById(R.id.img_scanresult_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HanXinResultActivity.this.finish();
            }
        });
        // The save button is made visible in drawContent only when one of the card parsers returns
        // a result.
        saveCardTv=(TextView) findViewById(R.id.id_btn_hanxin_card);
        // Saving needs a parsed card; one without a phone number opens the contact screen with
        // its name alone.
        saveCardTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A null phoneNumber gives an empty array, so the loop is skipped; "123, ,456"
                    // splits into three parts and the blank one is skipped by the trim check.
                    String[] phones=phoneNumber==null?new String[0]:phoneNumber.split(",");
                    Intent intent = new Intent(Intent.ACTION_INSERT);  
                    // Each setType call replaces the type set before it, so the intent is sent
                    // with the raw_contact directory type.
                    intent.setType("vnd.android.cursor.dir/person");  
                    intent.setType("vnd.android.cursor.dir/contact");  
                    intent.setType("vnd.android.cursor.dir/raw_contact");  
                    intent.putExtra("name", name);
                    for(int i=0;i<phones.length;i++){
                        if(phones[i].trim().equals("")){
                            continue;
                        }
                        // putExtra with the same key replaces the earlier value, so for "123,456"
                        // the intent carries only "456".
                        intent.putExtra("phone", phones[i].trim());
                    }
                    
                    // Any exception here, for example when no app handles the insert action, is
                    // caught below and ignored, and the screen stays as it is.
                    HanXinResultActivity.this.startActivity(intent);
                } catch (Exception e) {
                }
            } 
        });
        // The save listener reads name and phoneNumber only when tapped, so it still sees the
        // values drawContent sets after the listener is attached.
        drawContent();
    }
    /**
     * Builds every section of the screen from the intent's "result" and "mBarcodeFormat" extras,
     * sets name and phoneNumber for the save button, and queues the history write. It runs once
     * from onCreate, and each call adds new child views rather than replacing the old ones.
     */
    private void drawContent(){
        LinearLayout sllayout=new LinearLayout(this);
        sllayout.setOrientation(LinearLayout.HORIZONTAL);
        // These paddings are raw pixel values, while the card rows below take their top padding
        // from DipToSpUtil.dip2px.
        sllayout.setPadding(60, 40, 0, 40);
        ImageView simageView=new ImageView(this);
        simageView.setImageResource(R.drawable.ic_otherlogo);
        sllayout.addView(simageView);
        TextView stextview=new TextView(this);
        stextview.setTextColor(Color.rgb(130, 130, 130));
        stextview.setPadding(60, 40, 0, 40);
        // Time.month is zero-based, hence the +1. At 9:05 the time part reads "9:05": the hour is
        // not padded, and minutes below 10 get a leading zero.
        Time t=new Time();
        t.setToNow();
        int year = t.year;
        int month = t.month + 1;
        int day = t.monthDay;
        int hour = t.hour; // 0-23
        int minute = t.minute;
        String time=year+"\ufffd\ufffd"+month+"\ufffd\ufffd"+day+"\ufffd\ufffd"+hour+":"+(minute<10?"0"+minute:""+minute);
        stextview.setText(time);
        sllayout.addView(stextview);
        sLl.addView(sllayout);
        
        
        // The "result" extra must be present, because startsWith is called on it directly.
        String scanResult = getIntent().getStringExtra("result");
        CardDecrypt cardDecrypt = new CardDecrypt();
        // "MECARD:..." does not start with "CARD", so the three prefixes are exclusive and at most
        // one parser runs; any other text leaves all three results null, and then no card section
        // is added and the save button stays as the layout sets it.
        boolean isCard = scanResult.startsWith("CARD");
        boolean isMeCard = scanResult.startsWith("MECARD");
        boolean isVCard = scanResult.startsWith("BEGIN:VCARD");
        CardInfo info = null;
        MECardInfo meCardInfo = null;
        VCardInfo vCardInfo = null;
        // A null return from the chosen parser also means no card section is built.
        if (isCard) {
            info = cardDecrypt.CardDe(scanResult);
        } else {
            if (isMeCard) {
                meCardInfo = cardDecrypt.MeCardDe(scanResult);
            } else if (isVCard) {
                vCardInfo = cardDecrypt.VCardDe(scanResult);
            }
        }
        // Each card format builds one vertical block with a gray row for every non-null field, in
        // a fixed order, and adds that block to detailLl once at the end.
        if (info != null) {
            detailLl.setVisibility(View.VISIBLE);
            saveCardTv.setVisibility(View.VISIBLE);
          //加入名片
            LinearLayout phonelayout=new LinearLayout(this);
            phonelayout.setPadding(50, 20, 0, 20);
            phonelayout.setOrientation(LinearLayout.VERTICAL);
            
            // The name row both shows the value and sets name for the save button.
            if(info.getN()!=null){
                TextView phonetv=new TextView(this);
                phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                phonetv.setTextColor(Color.rgb(130, 130, 130));
                phonetv.setText("\ufffd\ufffd\ufffd\ufffd:"+info.getN());
                name=info.getN();
                phonelayout.addView(phonetv);
            }           
            if(info.getTIL()!=null){
                TextView phonetv=new TextView(this);
                phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                phonetv.setTextColor(Color.rgb(130, 130, 130));
                phonetv.setText("\u05b0\ufffd\ufffd:"+info.getTIL());
                phonelayout.addView(phonetv);
            }            
            if(info.getDIV()!=null){
                TextView phonetv=new TextView(this);
                phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                phonetv.setTextColor(Color.rgb(130, 130, 130));
                phonetv.setText("\ufffd\ufffd\ufffd\ufffd:"+info.getDIV());
                phonelayout.addView(phonetv);
            }            
            if(info.getCOR()!=null){
                TextView phonetv=new TextView(this);
                phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                phonetv.setTextColor(Color.rgb(130, 130, 130));
                phonetv.setText("\ufffd\ufffd\u03bb:"+info.getCOR());
                phonelayout.addView(phonetv);
            }            
            if(info.getADR()!=null){
                TextView phonetv=new TextView(this);
                phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                phonetv.setTextColor(Color.rgb(130, 130, 130));
                phonetv.setText("\ufffd\ufffd\u05b7:"+info.getADR());
                phonelayout.addView(phonetv);
            }            
            if(info.getZIP()!=null){
                TextView phonetv=new TextView(this);
                phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                phonetv.setTextColor(Color.rgb(130, 130, 130));
                phonetv.setText("\ufffd\u02b1\ufffd:"+info.getZIP());
                phonelayout.addView(phonetv);
            }            
            // TEL and M are joined with a comma and the null side is stripped: TEL "123" with M
            // null gives "123,null", then "123"; TEL null with M "456" gives "456"; both set gives
            // "123,456".
            if(info.getTEL()!=null || info.getM()!=null){
                TextView phonetv=new TextView(this);
                phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                phonetv.setTextColor(Color.rgb(130, 130, 130));
                phonetv.setText("\ufffd\u7ef0:"+(info.getTEL()+","+info.getM()).replace("null,", "").replace(",null", ""));
                // The same joined string becomes phoneNumber, so both numbers reach the save
                // handler's split.
                phoneNumber=(info.getTEL()+","+info.getM()).replace("null,", "").replace(",null", "");
                phonelayout.addView(phonetv);
            }            
            if(info.getFAX()!=null){
                TextView phonetv=new TextView(this);
                phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                phonetv.setTextColor(Color.rgb(130, 130, 130));
                phonetv.setText("\ufffd\ufffd\ufffd\ufffd:"+info.getFAX());
                phonelayout.addView(phonetv);
            }            
            if(info.getEMAIL()!=null){
                TextView phonetv=new TextView(this);
                phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                phonetv.setTextColor(Color.rgb(130, 130, 130));
                phonetv.setText("E-mail:"+info.getEMAIL());
                phonelayout.addView(phonetv);
            }            
            if(info.getURL()!=null){
                TextView phonetv=new TextView(this);
                phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                phonetv.setTextColor(Color.rgb(130, 130, 130));
                phonetv.setText("\ufffd\ufffd\u05b7:"+info.getURL());
                phonelayout.addView(phonetv);
            }            
            if(info.getNBC()!=null){
                TextView phonetv=new TextView(this);
                phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                phonetv.setTextColor(Color.rgb(130, 130, 130));
                phonetv.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01ac:"+info.getNBC());
                phonelayout.addView(phonetv);
            } 
            
            // Shown when any custom field is set: the three UE values joined by newlines, each
            // "null" removed.
            if(info.getUE1()!=null||info.getUE2()!=null||info.getUE3()!=null){
                TextView phonetv=new TextView(this);
                phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                phonetv.setTextColor(Color.rgb(130, 130, 130));
                // Example: UE1 "a" with the other two null gives "a\nnull\nnull", which the
                // replace turns into "a" followed by two empty lines.
                phonetv.setText("\ufffd\u0536\ufffd\ufffd\ufffd:"+(info.getUE1()+"\n"+info.getUE2()+"\n"+info.getUE3()).replace("null", ""));
                phonelayout.addView(phonetv);
            }  
            detailLl.addView(phonelayout);
            
            
        } else {        
            // Reached only when the CARD parser produced nothing, so at most one of the three
            // blocks is built.
            if (meCardInfo != null) {
                detailLl.setVisibility(View.VISIBLE);
                saveCardTv.setVisibility(View.VISIBLE);
              //加入名片
                LinearLayout phonelayout=new LinearLayout(this);
                phonelayout.setPadding(50, 20, 0, 20);
                phonelayout.setOrientation(LinearLayout.VERTICAL);
                if(meCardInfo.getN()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\ufffd\ufffd\ufffd\ufffd:"+meCardInfo.getN());
                    // As in the CARD block, the name row also sets the field used by the save
                    // button.
                    name=meCardInfo.getN();
                    phonelayout.addView(phonetv);
                }           
                if(meCardInfo.getTEL()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\ufffd\u7ef0:"+meCardInfo.getTEL());
                    // MECARD's TEL is stored as it is; the save handler later splits it on commas.
                    phoneNumber=meCardInfo.getTEL();
                    phonelayout.addView(phonetv);
                }            
                if(meCardInfo.getNOTE()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\u05e2\ufffd\ufffd:"+meCardInfo.getNOTE());
                    phonelayout.addView(phonetv);
                }            
                if(meCardInfo.getBDAY()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\ufffd\ufffd\ufffd\ufffd:"+meCardInfo.getBDAY());
                    phonelayout.addView(phonetv);
                }            
                if(meCardInfo.getADR()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\ufffd\ufffd\u05b7:"+meCardInfo.getADR());
                    phonelayout.addView(phonetv);
                }            
                
                if(meCardInfo.getEMAIL()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("E-mail:"+meCardInfo.getEMAIL());
                    phonelayout.addView(phonetv);
                }            
                if(meCardInfo.getURL()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\ufffd\ufffd\u05b7:"+meCardInfo.getURL());
                    phonelayout.addView(phonetv);
                }            
            
                if(meCardInfo.getNICKNAME()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\ufffd\u01f3\ufffd:"+meCardInfo.getNICKNAME());
                    phonelayout.addView(phonetv);
                } 
                detailLl.addView(phonelayout);
            }else if(vCardInfo!=null){
                detailLl.setVisibility(View.VISIBLE);
                saveCardTv.setVisibility(View.VISIBLE);
                //加入名片
                LinearLayout phonelayout=new LinearLayout(this);
                phonelayout.setPadding(50, 20, 0, 20);
                phonelayout.setOrientation(LinearLayout.VERTICAL);
                if(vCardInfo.getN()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\ufffd\ufffd\ufffd\ufffd:"+vCardInfo.getN());
                    // The vCard name also feeds the save button through the name field.
                    name=vCardInfo.getN();
                    phonelayout.addView(phonetv);
                }           
                if(vCardInfo.getTEL()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\ufffd\u7ef0:"+vCardInfo.getTEL());
                    phoneNumber=vCardInfo.getTEL();
                    phonelayout.addView(phonetv);
                }            
                if(vCardInfo.getORG()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\ufffd\ufffd\u03bb:"+vCardInfo.getORG());
                    phonelayout.addView(phonetv);
                }            
                if(vCardInfo.getTITLE()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\u05b0\ufffd\ufffd:"+vCardInfo.getTITLE());
                    phonelayout.addView(phonetv);
                }            
                if(vCardInfo.getADR()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\ufffd\ufffd\u05b7:"+vCardInfo.getADR());
                    phonelayout.addView(phonetv);
                }            
                
                if(vCardInfo.getEMAIL()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("E-mail:"+vCardInfo.getEMAIL());
                    phonelayout.addView(phonetv);
                }            
                if(vCardInfo.getURL()!=null){
                    TextView phonetv=new TextView(this);
                    phonetv.setPadding(0, DipToSpUtil.dip2px(this, 5), 0, 0);
                    phonetv.setTextColor(Color.rgb(130, 130, 130));
                    phonetv.setText("\ufffd\ufffd\u05b7:"+vCardInfo.getURL());
                    phonelayout.addView(phonetv);
                }            
            
                         
                // The vCard block is added to detailLl once, after all of its rows.
                detailLl.addView(phonelayout);
            }
        }
        
        //文字信息    
        LinearLayout textlayout=new LinearLayout(this);
        textlayout.setPadding(50, 40, 0, 40);
        TextView textview=new TextView(this);
        textview.setText(getIntent().getStringExtra("result"));
        textview.setTextColor(Color.rgb(130, 130, 130));
        textlayout.addView(textview);
        
        ysLl.addView(textlayout);
        
        //条码知识
        LinearLayout tmllayout=new LinearLayout(this);
        tmllayout.setPadding(50, 20, 0, 20);
        // The ScrollView lets a long description scroll inside tmzsLl instead of stretching the
        // section.
        ScrollView sc=new ScrollView(this);
        TextView tmtextview=new TextView(this);
        tmtextview.setLineSpacing(0,1.3f);
        tmtextview.setTextColor(Color.rgb(130, 130, 130));
        // CodeDes.getCodeInfo receives the barcode format first and the scanned text second, the
        // same two extras used for the history record.
        tmtextview.setText(CodeDes.getCodeInfo(getIntent().getStringExtra("mBarcodeFormat"),getIntent().getStringExtra("result")));
        sc.addView(tmtextview);
        tmllayout.addView(sc);
        
        tmzsLl.addView(tmllayout);
        
        String from = getIntent().getStringExtra("history");// 为1的话，是从历史记录进去的，不要再重复写入历史
        if (!"1".equals(from)) {
            SharedPreferences sharedPreferences = this.getSharedPreferences(
                    "hr_user", MODE_PRIVATE);
            // Falls back to an empty user id when nothing is stored in "hr_user".
            String userid = sharedPreferences.getString("userid", "");// 获取用户id

            // Index layout: 0 scanned text, 1 format, 2 category "8", 3 timestamp, 4 empty, 5
            // device id, 6 user id; HistoryTask reads every index except 4.
            String[] params = new String[] {
                    getIntent().getStringExtra("result"),
                    getIntent().getStringExtra("mBarcodeFormat"),
                    "8", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "",
                    HistoryService.deviceId((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)),
                    userid };
            // The history writes run on a background thread, so drawContent returns without
            // waiting for them.
            new HistoryTask().execute(params);
        }
    }

    /**
     * Writes one scan record to two stores from a background thread; the String result is always
     * null, and nothing reads it.
     */
    class HistoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // 添加到扫描历史表中
            DBService.addHistory(params[0], "4", params[2], params[1],
                    params[3],
                    ((YstApplication) getApplication()).getAddress());
            // 通过HistoryService记录扫描历史
            HistoryService.addHistory(HanXinResultActivity.this, params[6],
                    params[0], params[1], params[2], params[3],
                    ((YstApplication) getApplication()).getAddress(),
                    params[5]);
            return null;
        }
    }
}
