/*
 * Shows a grid with one image per barcode type. Each type in nameAndId has two drawables: the one
 * at index 1 is used when the type appears in DBService.getWdtmlx, and the one at index 0
 * otherwise. SimpleAdapter binds each map's "ID" to the smxz_grid_item view, and the back button
 * finishes the activity. StatService is told of each resume and pause.
 */
package com.wellalor.yst.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;

import com.wellalor.yst.R;
import com.wellalor.yst.model.MyGridView;
import com.wellalor.yst.service.DBService;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//扫描选择界面
public class SmxzActivity extends Activity{
    private SimpleAdapter sim_adapter;
    private MyGridView myGridView;
    private ImageButton btnback;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smxz_view); // 引用XML文件到Java文件中

        //页面控件初始化
        myGridView=(MyGridView)findViewById(R.id.smxz_grid);
        btnback=(ImageButton)findViewById(R.id.smxz_back);

        // SimpleAdapter puts an Integer value on an ImageView with setImageResource, so each "ID"
        // must be a drawable resource id.
        List<Map<String, Integer>> dataList = getData();//获取数据源
        String[] from ={"ID"};
        int[]to = {R.id.smxz_grid_item};
        sim_adapter = new SimpleAdapter(this, dataList,R.layout.item_grid_smxz, from, to);
        myGridView.setAdapter(sim_adapter);

        //页面内按钮点击事件
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmxzActivity.this.finish();
            }
        });
    }

    /**
     * Builds one map per barcode type, each holding the drawable to show under "ID".
     */
    private List<Map<String, Integer>> getData() {
        ////获取我的条码类型
        List<String> wdtmlxlist=DBService.getWdtmlx();


        //定义文字和图片的数据源
        Map<String,List<Integer>> nameAndId = new HashMap<String, List<Integer>>();// 条码类型(文字),图片

        // Every list below keeps the same order: index 0 is the default image, and index 1 is the
        // image for a type found in wdtmlxlist.
        List<Integer> codelite1list = new ArrayList<Integer>();
        codelite1list.add(R.drawable.code_39_h);
        codelite1list.add(R.drawable.code_39);
        nameAndId.put("CODE_39", codelite1list);

        List<Integer> codelite2list = new ArrayList<Integer>();
        codelite2list.add(R.drawable.code_93_h);
        codelite2list.add(R.drawable.code_93);
        nameAndId.put("CODE_93", codelite2list);

        List<Integer> codelite3list = new ArrayList<Integer>();
        codelite3list.add(R.drawable.code_128_h);
        codelite3list.add(R.drawable.code_128);
        nameAndId.put("CODE_128", codelite3list);

        List<Integer> datamatrixlist = new ArrayList<Integer>();
        datamatrixlist.add(R.drawable.dm_h);
        datamatrixlist.add(R.drawable.dm);
        nameAndId.put("DATA_MATRIX", datamatrixlist);

        List<Integer> ean1list = new ArrayList<Integer>();
        ean1list.add(R.drawable.ean_8_h);
        ean1list.add(R.drawable.ean_8);
        nameAndId.put("EAN_8", ean1list);

        List<Integer> ean2list = new ArrayList<Integer>();
        ean2list.add(R.drawable.ean_13_h);
        ean2list.add(R.drawable.ean_13);
        nameAndId.put("EAN_13", ean2list);

        List<Integer> gs1_128list = new ArrayList<Integer>();
        gs1_128list.add(R.drawable.gs1_128_h);
        gs1_128list.add(R.drawable.gs1_128);
        nameAndId.put("GS1_128", gs1_128list);

        List<Integer> hanxinlist = new ArrayList<Integer>();
        hanxinlist.add(R.drawable.hx_h);
        hanxinlist.add(R.drawable.hx);
        nameAndId.put("HANXIN", hanxinlist);

        List<Integer> itflist = new ArrayList<Integer>();
        itflist.add(R.drawable.itf_h);
        itflist.add(R.drawable.iff);
        nameAndId.put("ITF", itflist);

        List<Integer> qr_j_list = new ArrayList<Integer>();
        qr_j_list.add(R.drawable.qr_h);
        qr_j_list.add(R.drawable.qr_j);
        nameAndId.put("QR_CODE", qr_j_list);

        List<Integer> rss14list = new ArrayList<Integer>();
        rss14list.add(R.drawable.rss_14_h);
        rss14list.add(R.drawable.rss_14);
        nameAndId.put("RSS_14", rss14list);

        List<Integer> rssexpandlist = new ArrayList<Integer>();
        rssexpandlist.add(R.drawable.rss_expanded_h);
        rssexpandlist.add(R.drawable.rss_expanded);
        nameAndId.put("RSS_EXPANDED", rssexpandlist);

        List<Integer> upcelite3list = new ArrayList<Integer>();
        upcelite3list.add(R.drawable.upc_e_h);
        upcelite3list.add(R.drawable.upc_e);
        nameAndId.put("UPC_E", upcelite3list);

        //13个

        List<Map<String, Integer>> listem = new ArrayList<Map<String, Integer>>();
        // Grid order follows the HashMap's iteration order of the type names, not the order they
        // were put in. keySet().toArray() is rebuilt on each use but gives the same order, because
        // the map does not change during the loop.
        for(int i=0;i<nameAndId.size();i++){
            Map<String,Integer> map = new HashMap<String, Integer>();
            //如果没有则显示默认图片
            Boolean flag=false;
            // For example, if getWdtmlx returns ["QR_CODE"], only the QR_CODE cell gets its
            // index-1 image, and every other type gets index 0.
            for(int j=0;j<wdtmlxlist.size();j++){
                if(wdtmlxlist.get(j).equals(nameAndId.keySet().toArray()[i])){
                    flag=true;
                }
            }
            if(flag){
                map.put("ID", nameAndId.get(nameAndId.keySet().toArray()[i]).get(1));
                listem.add(map);
            }else{
                map.put("ID", nameAndId.get(nameAndId.keySet().toArray()[i]).get(0));
                listem.add(map);
            }
        }
        return listem;
    }

    /**
     * Reports the resume to StatService, and onPause reports the matching pause.
     */
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
