/*
 * Loads other apps from the server one page at a time with Volley and shows them in a list where a
 * tap flips each row's sfcz between "0" and "1". The confirm button writes the loaded rows back to
 * the local app table. getData sends the request; its callback parses the reply with buildList,
 * flags saved apps through markSavedApps, advances page and posts message 0. The handler then
 * appends pageList to generalList. The adapter, the click handlers and the confirm step all read
 * generalList, so each change to it is followed by notifyDataSetChanged.
 */
package com.wellalor.yst.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.MyAPPListViewAdapter;
import com.wellalor.yst.model.APPMInfo;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.util.DynamicListViewMy;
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

/**
 * Lists other apps from the server page by page; the user toggles each row and the confirm button
 * rewrites the loaded rows in the local app table from the rows marked "0".
 */
public class QtyyActivity  extends Activity implements View.OnClickListener, DynamicListViewMy.DynamicListViewListener{
    private MyAPPListViewAdapter appAdapter;
    private List<APPMInfo> pageList;
    /**
     * Backing list of the adapter; rows are only ever appended, one fetched page at a time.
     */
    private ArrayList<APPMInfo> generalList;
    private ImageButton btnback,btnConfirm;
    private DynamicListViewMy appListView;

    /**
     * Next page to request, 20 rows per page; it starts at 1 and rises only when a page returns
     * rows, so an empty or failed load makes the next load ask for the same page.
     */
    private int page = 1;
    private RequestQueue requestQueue = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qtyy_view);

        btnback=(ImageButton)findViewById(R.id.qtyy_back);
        btnConfirm=(ImageButton)findViewById(R.id.qtyy_qr);
        appListView=(DynamicListViewMy)findViewById(R.id.qtyy_listlb);
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        generalList = new ArrayList<APPMInfo>();
        // Sends the request for page 1; the list added here is empty, so rows first appear when
        // the handler processes message 0.
        generalList.addAll(getData());
        appAdapter = new MyAPPListViewAdapter(this, generalList);
        appListView.setAdapter(appAdapter);
        appListView.setDoMoreWhenBottom(false);
        appListView.setOnMoreListener(this);

        //列表点击
        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of generalList indexes, so position 1 is element 0.
                // A row with sfcz "1" becomes "0" and any other value becomes "1"; a saved app
                // shown as "0" and tapped once is therefore dropped on confirm.
                if (generalList.get(position-1).getSfcz().equals("1")){
                    generalList.get(position-1).setSfcz("0");
                    appAdapter.notifyDataSetChanged();
                } else{
                    generalList.get(position-1).setSfcz("1");
                    appAdapter.notifyDataSetChanged();
                }
            }
        });

        //列表长按，打开该应用的页面
        appListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens MyAddAppActivitywds with the row's name under "appname" and its link under
                // "URL"; returning true consumes the long press, so it does not also count as a
                // tap.
                Intent intent = new Intent(QtyyActivity.this, MyAddAppActivitywds.class);
                intent.putExtra("appname", generalList.get(position-1).getAppname());
                intent.putExtra("URL", generalList.get(position-1).getApplink());
                startActivity(intent);
                return true;
            }
        });

        btnback.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    //获取其他应用列表
    public List<APPMInfo> getData(){
        // A fresh list is created before each request, so the value returned below is always
        // empty; results come back asynchronously in pageList.
        pageList = new ArrayList<APPMInfo>();
        try{
            // For example, after two pages that both returned rows, the third load asks for
            // page=3.
            String urlAddr = "https://www.app-server.example/admin/ystInterface/getOtherApp?page=" + page + "&pageSize=20";
            JsonRequest<JSONObject> jsonObjectRequest = new MYJsonRequest(Request.Method.GET, urlAddr,
                    new JSONObject(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("status");
                        if ("200".equals(status)) {
                            // pageList is replaced on the response thread and read again by the
                            // handler, so it must hold exactly the page just fetched when message
                            // 0 is handled.
                            pageList = buildList(response);//获取的数据

                            if (pageList.size() > 0) {//有数据返回
                                // Advance only when rows came back, so the next "more" load asks
                                // for the following page.
                                page++;
                                pageList=markSavedApps(pageList);

                                // Message 0 carries no data; the handler reads pageList, so
                                // pageList must not be replaced before the message is handled.
                                Message msg = new Message();
                                msg.what = 0;
                                handler.sendMessage(msg);

                            } else {//没有数据返回了
                                // An empty page resets the list's refresh and more states and
                                // leaves generalList and page unchanged.
                                appListView.doneRefresh();
                                appListView.doneMore();
                                Toast.makeText(getApplicationContext(), "没有更多应用信息..", Toast.LENGTH_LONG).show();
                            }
                        }else if ("201".equals(status)) {
                            // For status "201" the list states are reset and the server's "msg"
                            // text is shown.
                            appListView.doneRefresh();
                            appListView.doneMore();

                            String msg = response.getString("msg");//失败描述
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // A missing key or any other error in this callback still resets the list
                        // states, and nothing is appended.
                        appListView.doneRefresh();
                        appListView.doneMore();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP failure page stays the same, so the next load repeats
                    // that page.
                    appListView.doneRefresh();
                    appListView.doneMore();
                    Log.e("LOGIN-ERROR", error.getMessage(), error);
                    Toast.makeText(getApplicationContext(), "应用信息加载异常，稍后再试", Toast.LENGTH_LONG).show();
                }
            });
            jsonObjectRequest.setTag("GET_TAG");
            requestQueue.add(jsonObjectRequest);
        }catch(Exception e){
            e.printStackTrace();
        }
        return pageList;
    }

    //2.解析获取的数据
    public List<APPMInfo> buildList(JSONObject jsonObject){
        // Reads appId, appLogo, appName, appLink and appDesp as strings from each element of
        // "APPList". A JSON error keeps the rows built so far: if the third element lacks
        // "appLink", only the first two are returned. A missing "APPList" gives an empty list,
        // which getData treats as no more data.
        List<APPMInfo> list=new ArrayList<APPMInfo>();
        try{
            JSONArray jsonArray = jsonObject.getJSONArray("APPList");
            if(jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    APPMInfo appmInfo=new APPMInfo();
                    appmInfo.setAppid(jsonObject1.getString("appId"));
                    appmInfo.setApplogo(jsonObject1.getString("appLogo"));
                    appmInfo.setAppname(jsonObject1.getString("appName"));
                    appmInfo.setApplink(jsonObject1.getString("appLink"));
                    appmInfo.setAppjj(jsonObject1.getString("appDesp"));
                    list.add(appmInfo);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return list;
    }

    //页面内按钮点击事件
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.qtyy_back://返回
                this.finish();
                break;
            // Confirm builds a DBService without keeping it, so only its constructor's effects
            // matter before the static calls. If generalList is empty, nothing is written and the
            // screen stays open.
            case R.id.qtyy_qr://确认添加
                //先删除已有列
                new DBService(this);

                //循环插入数据
                if(generalList!=null && generalList.size()>0) {
                    // The loaded rows are cleared first, so rows toggled to "1" are dropped and only
                    // rows marked "0" remain of them; saved apps not loaded here stay.
                    for (int i = 0; i < generalList.size(); i++) DBService.deleteWdAPP(generalList.get(i).getAppid());
                    for (int i = 0; i < generalList.size(); i++) {
                        // Only rows marked "0" are inserted; for example, loaded rows A "0", B "1"
                        // and C "0" leave A and C in the table after the deletes above.
                        if (generalList.get(i).getSfcz().equals("0")){

                            try {
                                //本地icon图标路径
                                String appiconurl = generalList.get(i).getApplogo();
                                // The icon path is built from the logo URL's file name, so
                                // ".../img/logo.jpg" gives <external storage>/ShareSDK/logo.png.
                                String imgname = getFileName(appiconurl);
                                String fileName = Environment.getExternalStorageDirectory() + "/ShareSDK/" + imgname + ".png";

                                DBService.addMyAPP(generalList.get(i).getAppid(), generalList.get(i).getAppname(), fileName,
                                        generalList.get(i).getApplink(), generalList.get(i).getAppjj(), generalList.get(i).getApptime());
                            } catch (Exception e) {
                                // If one row fails, for example on a null logo URL, the error is
                                // logged and the loop goes on with the next row.
                                Log.e("zyflog", e.toString());
                            }
                        }
                    }
                    Toast.makeText(QtyyActivity.this,"添加成功",Toast.LENGTH_SHORT).show();
                    this.finish();
                }
                break;
            default:;
        }
    }


    //固定大小列表的加载处理
    @Override
    public boolean onRefreshOrMore(DynamicListViewMy listView,boolean isRefresh) {
        // Only a "more" request loads data; a refresh does nothing. getData returns at once, and
        // the response callbacks reset the list states later.
        if(!isRefresh){
            getData();
        }
        return false;
    }
    //动态消息更新
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        // The handler is created while the activity is built on the main thread, so it runs on the
        // main looper and may update the adapter and the list.
        public void handleMessage(android.os.Message msg){
            if(msg.what == 0){//数据加载成功
                generalList.addAll(pageList);
                appAdapter.notifyDataSetChanged();
                appListView.doneRefresh();
                appListView.doneMore();
            }else if(msg.what == 1){
                // Message 1 only redraws generalList as it is, and message 2 is ignored.
                appAdapter.notifyDataSetChanged();
            }
            else if(msg.what == 2){

            }else{
                super.handleMessage(msg);
            }
        };
    };

    /**
     * Sets sfcz to "0" for each row whose appid is among the apps returned by DBService.getWdAPP
     * and "1" for the rest, then returns the same list. For example, saved ids {a, c} and page ids
     * {a, b} give a "0" and b "1". When no app is saved, sfcz is not set at all.
     */
    private List<APPMInfo> markSavedApps(List<APPMInfo> list){
        List<APPMInfo> appmlist=DBService.getWdAPP();

        if(appmlist!=null && appmlist.size()>0){

            if(list!=null && list.size()>0){
                for(int i=0;i<list.size();i++){
                    Boolean flag=false;
                    for(int j=0;j<appmlist.size();j++){
                        if(list.get(i).getAppid().equals(appmlist.get(j).getAppid())){
                            flag=true;
                        }
                    }
                    if(flag==true) {
                        list.get(i).setSfcz("0");//是否存在本地表中
                    }else{
                        list.get(i).setSfcz("1");
                    }
                }
            }
        }
        return list;
    }

    //获取路径中的文件名（不含扩展名）
    public String getFileName(String pathandname){

        int start=pathandname.lastIndexOf("/");
        int end=pathandname.lastIndexOf(".") > start ? pathandname.lastIndexOf(".") : pathandname.length();
        if(start!=-1 && end!=-1){
            return pathandname.substring(start+1,end);
        }else{
            return null;
        }
    }
}
