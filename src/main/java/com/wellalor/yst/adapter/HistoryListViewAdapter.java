/*
 * Binds scan-history records to list rows, each showing a type icon, the scanned code, a region
 * and the scan time. getView inflates a row once, keeps its views in a HistoryViewHolder stored as
 * the tag, and refills them on every bind.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.model.History;

import java.util.ArrayList;

/**
 * 功能：历史查询列表的自定义适配器
 */
public class HistoryListViewAdapter extends BaseAdapter {

    private Context context = null; // 运行上下文
    private ArrayList<History> list = new ArrayList<History>();

    // 构造模块，在页面初始化时对值进行初始化
    public HistoryListViewAdapter(Context context, ArrayList<History> list) {
        this.context = context;
        // The caller's list is kept by reference, so later changes to it show up after the adapter
        // is told its data changed.
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row keeps its holder in the tag, so only a newly inflated row looks up its child
     * views.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        History history = list.get(position);

        HistoryViewHolder historyViewHolder = null;
        if (convertView == null) {
            historyViewHolder = new HistoryViewHolder();
            //获取组件布局
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_history_listview_item, parent, false);
            historyViewHolder.pic = (ImageView) convertView.findViewById(R.id.scantype);
            historyViewHolder.code = (TextView) convertView.findViewById(R.id.code);
            historyViewHolder.region = (TextView) convertView.findViewById(R.id.region);
            historyViewHolder.scantime = (TextView) convertView.findViewById(R.id.scantime);
            convertView.setTag(historyViewHolder);
        } else {
            historyViewHolder = (HistoryViewHolder) convertView.getTag();
        }
        if(history.getImgUrl() != null) {
            // The image field holds a drawable resource id written as decimal text; a non-numeric
            // value makes parseInt throw NumberFormatException.
            historyViewHolder.pic.setImageResource(Integer.parseInt(history.getImgUrl()));
        }
        historyViewHolder.code.setText(history.getCode());
        // The empty-string test comes first and uses the literal, so a null region reaches the
        // null check without throwing; either case shows the placeholder.
        if("".equals(history.getRegion()) || history.getRegion() == null) {
            historyViewHolder.region.setText("未知区域");
        }else{
            historyViewHolder.region.setText(history.getRegion());
        }
        historyViewHolder.scantime.setText(history.getScanTime());
        return convertView;
    }

    class HistoryViewHolder {
        public  ImageView pic; //扫描类型图标
        public  TextView code; //条形码
        public  TextView region; //地区
        public  TextView scantime; //时间
    }
}
