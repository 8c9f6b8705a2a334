/*
 * Shows what is known about one scanned code, taken from the "result" extra. onCreate builds two
 * request URLs from the code, binds the views, and then queues two independent Volley GETs on one
 * queue. loadYhdCommodities fills a table with product rows from a JSON list. loadGoodsInfo turns
 * a key/value map into labelled rows split between a summary block and a detail block, then adds
 * the trace-source button and records the scan through HistoryTask. Each callback hides the shared
 * progress bar, so it disappears when the first request finishes, and onDestroy cancels both
 * tagged requests and stops the queue.
 */
package com.wellalor.yst.scanner.result;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.CommentAdapter;
import com.wellalor.yst.main.YstApplication;
import com.wellalor.yst.model.YhdCommodity;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.service.HistoryService;
import com.wellalor.yst.util.Des;
import com.wellalor.yst.util.DynamicListView;
import com.wellalor.yst.util.SecurityHelper;
import com.wellalor.yst.util.XmlUtil;
import com.wellalor.yst.util.YhdCommodityJsonUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GoodsResultActivity extends Activity {
    /**
     * Stays empty if encrypting the code fails in onCreate, and the commodity request is then
     * queued with this empty URL.
     */
    private String yhdUrl = "";
    private RequestQueue requestQueue = null;
    /**
     * Filled by the goods response; its iteration order decides which entries land in the summary
     * block and which in the detail block.
     */
    private Map<String, String> gtinMap;
    private LinearLayout spjbxxLinearLayout, yhdspxxLinearLayout, jbxxLinearLayout, jbxxContentLinearLayout;
    private ImageView jbxxproimg;
    private RelativeLayout noResultLayout;
    private ProgressBar progressBar;
    private ImageButton backIbt;
    private DynamicListView mylist;
    private ScrollView myScrollView;
    private CommentAdapter myAdapter;
    private TableLayout yhdtable;
    /**
     * These hex strings are built when the instance is constructed, before onCreate runs; barcode
     * is overwritten in onCreate.
     */
    private String code, wzcode, barcode = "", usr = SecurityHelper.parseByte2HexStr(SecurityHelper.encrypt("user", "YOUR_ENCRYPT_KEY")),
            password = SecurityHelper.parseByte2HexStr(SecurityHelper.encrypt("YOUR_PASSWORD", "YOUR_ENCRYPT_KEY"));
    private ImageButton btn_tmwz;
    private String goodsUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanresult);
        // The code is read first because the URLs, barcode and initView's prefix checks all depend
        // on it; a missing extra leaves code null and the startsWith call in initView throws.
        code = getIntent().getStringExtra("result");
        try {
            // The Des.encrypt output is appended to the path as it is; any failure is only
            // printed.
            yhdUrl = "http://www.barcode-service.example/admin/ystInterface/yhd/barcode=" + Des.encrypt(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        barcode = SecurityHelper.parseByte2HexStr(SecurityHelper.encrypt(code, "YOUR_ENCRYPT_KEY"));
        // The plain code is URI-encoded, so characters such as '/' or spaces cannot split the path
        // segments.
        goodsUrl = "http://www.barcode-service.example" + "/api/barCode=" + Uri.encode(code) + "/clientId=" + "YOUR_CLIENT_ID";
        // Views must be bound before the requests are queued because both callbacks write into
        // them, and the queue must exist before either load adds to it.
        initView();
        initVolleyRequest();
        loadYhdCommodities();
        loadGoodsInfo();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lookups are dropped and the queue's threads end with the screen.
        requestQueue.cancelAll("GET_TAG");
        requestQueue.cancelAll("GET_TAG1");
        requestQueue.stop();
    }

    /**
     * Binds the result layout's views and sets up the back and code-lookup buttons; it must run
     * after code is set.
     */
    public void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progress);
        btn_tmwz = (ImageButton) findViewById(R.id.btn_tmwz);
        jbxxLinearLayout = (LinearLayout) findViewById(R.id.jbspxx);
        yhdspxxLinearLayout = (LinearLayout) findViewById(R.id.yhdspxx);
        jbxxContentLinearLayout = (LinearLayout) findViewById(R.id.jbxxcontent);
        jbxxproimg = (ImageView) findViewById(R.id.jbspxx_image);
        noResultLayout = (RelativeLayout) findViewById(R.id.myspxx);
        spjbxxLinearLayout = (LinearLayout) findViewById(R.id.spjbxx);
        yhdtable = (TableLayout) findViewById(R.id.yhdtablelayout);

        backIbt = (ImageButton) findViewById(R.id.img_scanresult_back);
        backIbt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Only codes that begin with 69 get a wzcode and a visible lookup button, and every third
        // digit from 0 to 9 falls into one branch. For example, 6901234567890 gives the
        // 7-character prefix 6901234 and 6923450000000 gives the 8-character prefix 69234500. A
        // code shorter than 7 or 8 characters makes substring throw.
        if (code.startsWith("69")) {
            if (code.startsWith("690") || code.startsWith("691")) {
                wzcode = code.substring(0, 7);
            } else if (code.startsWith("692") || code.startsWith("693") || code.startsWith("694") || code.startsWith("695") || code.startsWith("696")
                    || code.startsWith("697") || code.startsWith("698") || code.startsWith("699")) {
                wzcode = code.substring(0, 8);
            }
            btn_tmwz.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button stays hidden; it opens the registry page
        // in YhdWebViewActivity with wzcode URI-encoded as the query value.
        btn_tmwz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setClass(GoodsResultActivity.this, YhdWebViewActivity.class);
                it.putExtra("url", "http://apps.code-registry.example/MicroStation/Index?codeNumber=" + Uri.encode(wzcode));
                startActivity(it);
            }
        });

    }

    private void initVolleyRequest() {
        // The queue is built from the application context; onDestroy stops it.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

    }

    /**
     * Queues the GET for the goods description; all UI building happens in the response callback,
     * which Volley delivers on the main thread.
     */
    private void loadGoodsInfo() {

        StringRequest goodsRequest = new StringRequest(Request.Method.GET, goodsUrl,
                new Response.Listener<String>() {

                    @SuppressLint("ResourceType")
                    @Override
                    public void onResponse(String response) {

                        // The JSON body is parsed into a key/value map, and the loop below needs
                        // that map to be non-null.
                        gtinMap = XmlUtil.getGtinMapByJson(response);
                        // Counts every entry, the image entry included, so it drives both the
                        // summary/detail split and the check for three or fewer entries after the
                        // loop.
                        int rows = 0;

                        for (Map.Entry<String, String> entry : gtinMap.entrySet()) {
                            rows++;
                            LinearLayout firstLinearLayout = new LinearLayout(GoodsResultActivity.this);
                            firstLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

                            String key = entry.getKey();
                            String valueString = entry.getValue();
                            // The entry with this key holds an image URL, which the application's
                            // image loader shows in the header image. A failure is only logged. No
                            // text row is built, but the empty row container and its divider are
                            // still added below.
                            if ("商品图片".equals(key)) {
                                try {
                                    ((YstApplication) getApplication()).getImageLoader().displayImage(valueString, jbxxproimg);
                                } catch (Exception e) {
                                    Log.e("zyflog", e.toString());
                                }
                            } else {
                                // Each text entry sets the header image to the placeholder
                                // drawable.
                                jbxxproimg.setImageResource(R.drawable.ic_noprod);

                                TextView textView1 = new TextView(GoodsResultActivity.this);
                                textView1.setText(key + ":");
                                textView1.setPadding(40, 20, 0, 20);
                                textView1.setTextColor(Color.rgb(171, 172, 170));
                                textView1.setTextSize(16);
                                TextView textView2 = new TextView(GoodsResultActivity.this);
                                textView2.setText(valueString);
                                textView2.setPadding(30, 20, 0, 20);
                                textView2.setTextColor(Color.rgb(53, 72, 91));
                                textView2.setTextSize(16);

                                firstLinearLayout.addView(textView1);
                                firstLinearLayout.addView(textView2);
                            }

                            // A divider follows every row, including the empty row produced by the
                            // image entry.
                            ImageView view = new ImageView(GoodsResultActivity.this);
                            view.setBackgroundResource(R.drawable.div_goods);
                            // The first three rows go into the summary block, the rest into the detail block
                            if (rows < 4) {
                                jbxxContentLinearLayout.addView(firstLinearLayout);
                                jbxxContentLinearLayout.addView(view);
                            } else {
                                jbxxLinearLayout.addView(firstLinearLayout);
                                jbxxLinearLayout.addView(view);
                            }
                        }

                        // Once the loop ends, the spinner is hidden and the detail block is shown
                        // before the trace-source row is built.
                        progressBar.setVisibility(View.GONE);
                        jbxxLinearLayout.setVisibility(View.VISIBLE);
                        // Builds the trace-source row: a red label pinned left (id 1), a button
                        // pinned right (id 3), and a grey hint placed between them with RIGHT_OF 1
                        // and LEFT_OF 3. These ids only relate siblings inside this
                        // RelativeLayout.
                        RelativeLayout firstLinearLayout = new RelativeLayout(GoodsResultActivity.this);
                        RelativeLayout.LayoutParams firstLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        // The row height is 50dp, for example 100 px at density 2.0.
                        firstLayoutParams.height = dip2px(GoodsResultActivity.this, 50);
                        firstLinearLayout.setLayoutParams(firstLayoutParams);

                        TextView textView1 = new TextView(GoodsResultActivity.this);
                        textView1.setTextColor(Color.rgb(222, 0, 0));
                        textView1.setTextSize(14);
                        textView1.setId(1);
                        textView1.setGravity(Gravity.CENTER);
                        textView1.setWidth(LayoutParams.MATCH_PARENT);
                        textView1.setHeight(LayoutParams.MATCH_PARENT);
                        textView1.setText(R.string.syzz_string1);

                        TextView textView2 = new TextView(GoodsResultActivity.this);
                        textView2.setTextColor(Color.rgb(168, 168, 168));
                        textView2.setTextSize(14);
                        textView2.setId(2);
                        textView2.setPadding(0, 0, 20, 0);
                        textView2.setSingleLine(false);
                        textView2.setGravity(Gravity.CENTER_VERTICAL);
                        textView2.setWidth(LayoutParams.MATCH_PARENT);
                        textView2.setSingleLine(false);
                        textView2.setHeight(LayoutParams.MATCH_PARENT);
                        textView2.setText(R.string.syzz_string2);

                        final Button button = new Button(GoodsResultActivity.this);
                        button.setTextSize(20);
                        button.setId(3);
                        button.setBackgroundResource(R.drawable.btn_spcx_spsy);
                        // Opens the trace list for the same code, under the "result" extra that
                        // GoodsResultSPSYActivity reads.
                        button.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent();
                                it.setClass(GoodsResultActivity.this, GoodsResultSPSYActivity.class);
                                it.putExtra("result", code);
                                startActivity(it);

                            }
                        });

                        // The width is dip2px applied twice to 20, so at density 2.0 it goes 20 to
                        // 40 to 80 px.
                        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                                dip2px(GoodsResultActivity.this, dip2px(GoodsResultActivity.this, 20)), LayoutParams.MATCH_PARENT);
                        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                        firstLinearLayout.addView(textView1, layoutParams1);

                        RelativeLayout.LayoutParams layoutParam2 = new RelativeLayout.LayoutParams(dip2px(GoodsResultActivity.this, 90),
                                dip2px(GoodsResultActivity.this, 35));
                        layoutParam2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        layoutParam2.addRule(RelativeLayout.CENTER_VERTICAL);

                        firstLinearLayout.addView(button, layoutParam2);
                        RelativeLayout.LayoutParams layoutParam3 = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        layoutParam3.addRule(RelativeLayout.RIGHT_OF, 1);
                        layoutParam3.addRule(RelativeLayout.LEFT_OF, 3);

                        firstLinearLayout.addView(textView2, layoutParam3);

                        ImageView view2 = new ImageView(GoodsResultActivity.this);
                        view2.setBackgroundResource(R.drawable.div_goods);

                        // With three entries or fewer, all of them went into the summary block, so
                        // the detail block is hidden and the no-result layout is shown instead of
                        // the trace row. With four or more, the trace row is appended after the
                        // detail entries. For example, a 5-entry map puts entries 1 to 3 in the
                        // summary, and entries 4 and 5 plus the trace row in the detail block.
                        if (rows < 4) {
                            jbxxLinearLayout.setVisibility(View.GONE);
                            noResultLayout.setVisibility(View.VISIBLE);
                        } else {
                            jbxxLinearLayout.addView(firstLinearLayout);
                            jbxxLinearLayout.addView(view2);
                        }

                        // Recording is skipped when the "history" extra equals "1"; any other
                        // value, or none, records the scan.
                        if (!"1".equals(getIntent().getStringExtra("history"))) {
                            SharedPreferences sharePreferences = getSharedPreferences("hr_user",
                                    Context.MODE_PRIVATE);
                            // The user id is an empty string when none is stored under "userid".
                            String usrId = sharePreferences.getString("userid", "");
                            String datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                            // Without READ_PHONE_STATE the callback returns here and the scan is
                            // not recorded; everything above has already been drawn.
                            if (ActivityCompat.checkSelfPermission(GoodsResultActivity.this,
                                    Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            String imei = tm.getDeviceId();
                            // Index order matters because HistoryTask reads index 0 as the code, 1
                            // as the format, 2 as the literal "1", 3 as the time, 5 as the device
                            // id and 6 as the user id.
                            String[] historyinfo = {
                                    code, getIntent().getStringExtra("mBarcodeFormat"), "1", datetime, "", imei, usrId};
                            // Storing the scan runs off the main thread.
                            new HistoryTask().execute(historyinfo);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure, a warning icon and the request URL are added to the basic
                        // info block, and the no-result layout replaces the detail block.
                        ImageView view = new ImageView(GoodsResultActivity.this);
                        view.setBackgroundResource(R.drawable.ic_warning);
                        spjbxxLinearLayout.addView(view);
                        TextView textViews = new TextView(GoodsResultActivity.this);
                        textViews.setText(goodsUrl);
                        spjbxxLinearLayout.addView(textViews);
                        progressBar.setVisibility(View.GONE);
                        jbxxLinearLayout.setVisibility(View.GONE);
                        noResultLayout.setVisibility(View.VISIBLE);
                    }
                });

        // This tag is what cancelAll matches in onDestroy.
        goodsRequest.setTag("GET_TAG");
        // Sets a 50-second timeout with Volley's default retry count and backoff multiplier.
        goodsRequest.setRetryPolicy(new DefaultRetryPolicy(50000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(goodsRequest);

    }

    /**
     * Queues the commodity lookup, whose results fill the yhd table independently of the goods
     * request; its tag is cancelled separately in onDestroy.
     */
    private void loadYhdCommodities() {
        StringRequest yhdRequest = new StringRequest(Request.Method.GET, yhdUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // The body is URL-decoded as UTF-8 before parsing. A null list is treated as
                    // an access error and shown as a warning row, while an empty list hides the
                    // section.
                    List<YhdCommodity> yhdlist = YhdCommodityJsonUtil.getYhdCommodityList(URLDecoder.decode(response, "utf-8"));
                    LinearLayout firstLinearLayout = new LinearLayout(GoodsResultActivity.this);
                    if (yhdlist == null) {
                        firstLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        firstLinearLayout.setGravity(Gravity.LEFT);
                        ImageView view = new ImageView(GoodsResultActivity.this);
                        view.setBackgroundResource(R.drawable.ic_warning);
                        firstLinearLayout.addView(view);
                        TextView textViews = new TextView(GoodsResultActivity.this);
                        textViews.setPadding(10, 10, 0, 0);
                        textViews.setTextSize(18);
                        textViews.setText("接口访问异常");
                        firstLinearLayout.addView(textViews);
                        yhdspxxLinearLayout.addView(firstLinearLayout);
                        yhdspxxLinearLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (yhdlist.size() == 0) {
                            yhdspxxLinearLayout.setVisibility(View.GONE);
                        } else {
                            LayoutInflater li = getLayoutInflater();
                            for (YhdCommodity yhds : yhdlist) {
                                TableRow row = new TableRow(GoodsResultActivity.this);
                                row.setBackgroundResource(R.drawable.bg_listview_item);
                                row.setClickable(true);
                                String productUrl = yhds.getProductUrl();
                                if (productUrl.startsWith("//")) {
                                    productUrl = "http:" + productUrl;
                                }
                                final String url = productUrl;
                                row.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Uri uri = Uri.parse(url);
                                        String scheme = uri.getScheme();
                                        // Only http and https links start an ACTION_VIEW intent;
                                        // any other scheme, or none, makes the tap do nothing.
                                        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                                            return;
                                        }
                                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(it);
                                    }
                                });
                                // Inflated without a parent; the TableRow it is added to supplies
                                // the layout.
                                View view = li.inflate(R.layout.activity_yhdlistview_item, null);
                                ImageView imagepro = (ImageView) view.findViewById(R.id.productimage);
                                TextView cptitle = (TextView) view.findViewById(R.id.cptitle);
                                TextView experienceinfo = (TextView) view.findViewById(R.id.experienceinfo);
                                TextView sjly = (TextView) view.findViewById(R.id.sjly);
                                // Image loading is skipped only for an empty image URL; a null URL
                                // still passes this check.
                                if (!"".equals(yhds.getProductImage())) {
                                    ImageLoader.getInstance().displayImage(yhds.getProductImage(), imagepro);
                                }
                                cptitle.setText(yhds.getTitle());
                                experienceinfo.setText("评价数量:" + yhds.getExperienceCount() + "   好评率:" + yhds.getPositiveRate() + "%");
                                sjly.setText("数据来源:" + "一号店");
                                row.addView(view);
                                // Each product adds two children to the table: its row and then a
                                // divider.
                                yhdtable.addView(row, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                                ImageView imageView = new ImageView(GoodsResultActivity.this);
                                imageView.setBackgroundResource(R.drawable.div_goods);
                                yhdtable.addView(imageView);
                            }
                            yhdspxxLinearLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A failed commodity lookup only hides the spinner and leaves the section in the
                // visibility the layout gives it.
                progressBar.setVisibility(View.GONE);

            }
        });

        yhdRequest.setTag("GET_TAG1");

        requestQueue.add(yhdRequest);
    }

    /**
     * Converts dp to px by display density and rounds to the nearest value by adding 0.5 before
     * truncating; for example, 35dp at density 1.5 is 52.5 + 0.5 = 53 px.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Writes the scan through DBService and HistoryService, both using the application's current
     * address; params follow the array built in loadGoodsInfo.
     */
    class HistoryTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            // DBService receives the code, the literal "0", the flag, the format and the time, in
            // that parameter order.
            DBService.addHistory(params[0], "0", params[2], params[1], params[3],
                    ((YstApplication) GoodsResultActivity.this.getApplication()).getAddress());
            // HistoryService also receives this activity, the user id and the device id, with the
            // code, format, flag and time between them.
            HistoryService.addHistory(GoodsResultActivity.this, params[6], params[0], params[1], params[2], params[3],
                    ((YstApplication) GoodsResultActivity.this.getApplication()).getAddress(), params[5]);

            return null;
        }
    }
}
