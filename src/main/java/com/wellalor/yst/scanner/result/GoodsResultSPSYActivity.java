/*
 * Lists trace records, ten per page, for the product code from the "result" extra. getData queues
 * a GET for the current page and advances page at once. The response is parsed by buildList into
 * the shared pageList field, and a handler message then appends those rows to generalList, which
 * backs the adapter. The list's "more" event calls getData for the next page, while refresh loads
 * nothing; onDestroy cancels pending requests and stops the queue and the adapter.
 */
package com.wellalor.yst.scanner.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.SpsyListViewAdapter;
import com.wellalor.yst.model.SpsyInfo;
import com.wellalor.yst.util.DynamicListView;
import com.wellalor.yst.util.MYJsonRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsResultSPSYActivity extends Activity implements DynamicListView.DynamicListViewListener {
    private DynamicListView spsyList;
    /**
     * The same instance is handed to the adapter, so appending to it and calling
     * notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<SpsyInfo> generalList;
    private SpsyListViewAdapter spsyAdapter;
    /**
     * Replaced by each successful response and read by the handler, while getData returns the
     * fresh empty instance it creates.
     */
    private List<SpsyInfo> pageList;
    /**
     * The next page to request, starting at 1; it goes up when a request is queued and down when
     * one fails.
     */
    private int page = 1;
    private RequestQueue requestQueue = null;
    private String SPBM;
    private ImageButton btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_spcx_spsy);

        spsyList = (DynamicListView) findViewById(R.id.spsy_listlb);

        SPBM = getIntent().getStringExtra("result");

        requestQueue = Volley.newRequestQueue(getApplicationContext());

        generalList = new ArrayList<SpsyInfo>();
        // getData returns before its response arrives, so this adds an empty list, and the first
        // page appears later through the handler.
        generalList.addAll(getData());

        spsyAdapter = new SpsyListViewAdapter(GoodsResultSPSYActivity.this, generalList);
        spsyList.setAdapter(spsyAdapter);
        spsyList.setDoMoreWhenBottom(false);
        spsyList.setOnMoreListener(this);

        btnback = (ImageButton) findViewById(R.id.img_yjfk_back);
        btnback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending page and batch queries are dropped and both queues' threads end with the screen.
        requestQueue.cancelAll("GET_TAG");
        requestQueue.stop();
        spsyAdapter.stop();
    }

    public List<SpsyInfo> getData() {
        pageList = new ArrayList<SpsyInfo>();

        JsonRequest<JSONObject> jsonObjectRequest = null;
        try {
            // Page size is fixed at 10, and the product code is URI-encoded into the path.
            String URL = "http://www.barcode-service.example/admin/ystInterface/shyd/product=" + Uri.encode(SPBM) + "/pageNo=" + page + "/pageSize=10";

            jsonObjectRequest = new MYJsonRequest(Request.Method.GET, URL, new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String errcode = response.getString("status");
                        // Status 200 with rows hands them to the handler. Status 200 with no rows,
                        // or status 201 with the server's msg, only ends the list's loading
                        // indicators and shows a toast.
                        if ("200".equals(errcode.trim())) {
                            pageList = buildList(response);
                            if (pageList.size() > 0) {
                                // The rows are posted rather than applied directly, so generalList
                                // only changes in handleMessage.
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            } else {
                                spsyList.doneRefresh();
                                spsyList.doneMore();
                                Toast.makeText(getApplicationContext(), "没有更多溯源信息..", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if ("201".equals(errcode)) {

                                spsyList.doneRefresh();
                                spsyList.doneMore();
                                Toast.makeText(getApplicationContext(), response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (Exception e) {

                        // A missing status or any parse error also ends the indicators, so the
                        // list does not stay in its loading state.
                        spsyList.doneRefresh();
                        spsyList.doneMore();
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The page that failed is asked for again by the next "more".
                    page--;
                    spsyList.doneRefresh();
                    spsyList.doneMore();
                    Log.e("LOGIN-ERROR", volleyError.getMessage(), volleyError);
                    Toast.makeText(getApplicationContext(), "商品溯源信息加载异常，稍后再试", Toast.LENGTH_LONG).show();

                }
            });
            jsonObjectRequest.setTag("GET_TAG");
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // page is advanced as soon as the request is queued, before its result is known.
        page++;

        return pageList;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Reads pageList when the message is handled, which is the list set by the
                // response that sent it.
                generalList.addAll(pageList);

                spsyAdapter.notifyDataSetChanged();

                spsyList.doneRefresh();
                spsyList.doneMore();

            } else if (msg.what == 1)

            {
                spsyAdapter.notifyDataSetChanged();
            } else {
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Turns the pageData array into SpsyInfo entries. The text "null" becomes "" for the two dates
     * and the name, and the code is stored behind a label prefix. A missing key or a wrong type
     * stops parsing and returns the entries built so far; for example, three of ten if the fourth
     * record lacks "id".
     */
    public List<SpsyInfo> buildList(JSONObject response) {
        List<SpsyInfo> gslist = new ArrayList<SpsyInfo>();

        try {
            JSONArray pageData = response.getJSONArray("pageData");
            if (pageData.length() > 0) {

                for (int i = 0; i < pageData.length(); i++) {
                    JSONObject pageDatas = pageData.getJSONObject(i);

                    SpsyInfo spsyinfo = new SpsyInfo();
                    String CreatedOn = pageDatas.getString("createdOn");
                    if (CreatedOn.equals("null")) {
                        CreatedOn = "";
                    }
                    spsyinfo.setCreatedOn(CreatedOn);
                    String UpdatedOn = pageDatas.getString("updatedOn");
                    if (UpdatedOn.equals("null")) {
                        UpdatedOn = "";
                    }
                    spsyinfo.setUpdatedOn(UpdatedOn);
                    String Name = pageDatas.getString("name");
                    if (Name.equals("null")) {
                        Name = "";
                    }
                    spsyinfo.setSPMC(Name);
                    spsyinfo.setSPBM("商品编码 : " + SPBM);
                    // The thumbnail and id are kept exactly as received, including the text
                    // "null".
                    spsyinfo.setSPTP(pageDatas.getString("thumbnailUrl"));
                    spsyinfo.setSPID(pageDatas.getString("id"));

                    gslist.add(spsyinfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return gslist;
    }

    @Override
    public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
        if (!isRefresh)
        {
            getData();
        }
        return false;
    }
}
