/*
 * Shows two lists of generated test labels. The first goes in a DragListView and the second in a
 * plain ListView, and both use DragListAdapter. onCreate sets the layout and calls initView.
 * initView first fills the data through initData and then binds each list to its adapter.
 */
package com.wellalor.yst.main;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.wellalor.yst.R;
import com.wellalor.yst.draglist.DragListAdapter;
import com.wellalor.yst.draglist.DragListView;
import com.wellalor.yst.util.Utility;

import java.util.ArrayList;

public class MainGridActivity extends Activity {

    private DragListAdapter mAdapter = null;
    private DragListAdapter mAdapter2 = null;
    private ArrayList<String> mData = new ArrayList<String>();
    private ArrayList<String> mData2 = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_grid_list_activity);
        initView();
    }

    private void initView() {
        // This has to come first. initData replaces mData and mData2 with new lists, and each
        // adapter keeps whichever list it is given.
        initData();
        DragListView dlv = (DragListView) findViewById(R.id.other_drag_list);
        mAdapter = new DragListAdapter(this, mData);
        dlv.setAdapter(mAdapter);
        // Called after setAdapter, so the list already has its items when the height is computed.
        Utility.setListViewHeightBasedOnChildren(dlv);

        ListView lv = (ListView) findViewById(R.id.other_drag_list2);
        mAdapter2 = new DragListAdapter(this, mData2);
        lv.setAdapter(mAdapter2);
        Utility.setListViewHeightBasedOnChildren(lv);
    }

    /**
     * 测试数据
     */
    public void initData() {
        // Builds ten labels in each list, "测试0目录" through "测试9目录" in the first and 10 through 19
        // in the second.
        mData = new ArrayList<String>();
        for(int i = 0; i < 10; i++){
            mData.add("测试" + i +"目录");
        }
        mData2 = new ArrayList<String>();
        for(int i = 10; i < 20; i++){
            mData2.add("测试" + i +"目录");
        }
    }

}
