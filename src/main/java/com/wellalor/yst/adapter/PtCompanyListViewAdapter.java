/*
 * Binds company records to list rows with the id, the name, the requested code count and the
 * latest activation time. Each row is inflated once, with its text views cached in a
 * PtCompanyViewHolder stored as the tag. Every bind then rewrites all four texts, two of them with
 * fixed labels in front.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.model.PtCompany;

import java.util.ArrayList;

/**
 * 功能：企业信息列表 自定义适配器
 */
public class PtCompanyListViewAdapter extends BaseAdapter {

    private Context context = null; // 运行上下文
    private ArrayList<PtCompany> list = new ArrayList<PtCompany>();

    public PtCompanyListViewAdapter(Context context, ArrayList<PtCompany> list) {
        this.context = context;

        // The caller's list is kept by reference, so changes to it appear after a data-changed
        // notification.
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the row id, so ids are not stable across changes to the list.
        return position;
    }

    /**
     * A recycled row reuses the holder from its tag; only a new row is inflated and searched for
     * its views.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        PtCompany ptCompany = list.get(position);

        PtCompanyViewHolder ptCompanyViewHolder = null;
        if (convertView == null) {
            ptCompanyViewHolder = new PtCompanyViewHolder();
            //获取组件布局
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_ptcompanylistview_item, parent, false);
            ptCompanyViewHolder.companyIdTv = (TextView) convertView.findViewById(R.id.pt_company_listview_item_companyid);
            ptCompanyViewHolder.companyNameTv = (TextView) convertView.findViewById(R.id.pt_company_listview_item_companyname);
            ptCompanyViewHolder.activeNumTv = (TextView)convertView.findViewById(R.id.pt_company_listview_item_activenum);
            ptCompanyViewHolder.activeTimeTv = (TextView)convertView.findViewById(R.id.pt_company_listview_item_activetime);
            convertView.setTag(ptCompanyViewHolder);
        } else {
            ptCompanyViewHolder = (PtCompanyViewHolder) convertView.getTag();
        }
        ptCompanyViewHolder.companyIdTv.setText(ptCompany.getCompanyId());
        ptCompanyViewHolder.companyNameTv.setText(ptCompany.getCompanyName());
        // Labels are joined by string concatenation, so a null count or time shows as the text
        // "null" after its label.
        ptCompanyViewHolder.activeNumTv.setText("申请编码数量:" + ptCompany.getActiveNum());
        ptCompanyViewHolder.activeTimeTv.setText("最近激活时间:" + ptCompany.getActiveTime());
        return convertView;
    }

    class PtCompanyViewHolder {
        public  TextView companyIdTv; //企业ID
        public  TextView companyNameTv; //企业名称
        public  TextView activeNumTv; //申请编码数量
        public TextView activeTimeTv; //最近激活时间
    }
}
