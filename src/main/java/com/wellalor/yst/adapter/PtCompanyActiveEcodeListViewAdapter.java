/*
 * Lists a company's code activation records, each showing the count, the code range and the
 * activation date. Rows are inflated once and their text views cached in a holder stored as the
 * tag, then refilled on every bind. The time is cut to its date part before display.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.model.ComEcodeInfo;

import java.util.ArrayList;

/**
 * 功能：企业下面的申请信息
 */
public class PtCompanyActiveEcodeListViewAdapter extends BaseAdapter {

    private Context context = null; // 运行上下文
    private ArrayList<ComEcodeInfo> list = new ArrayList<ComEcodeInfo>();

    public PtCompanyActiveEcodeListViewAdapter(Context context, ArrayList<ComEcodeInfo> list) {
        this.context = context;
        // The caller's list is kept by reference, not copied.
        this.list = list;
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    /**
     * Recycled rows reuse the cached holder; new rows are inflated against the parent without
     * being attached.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ComEcodeInfo comEcodeInfo = list.get(position);

        PtCompanyActiveEcodeViewHolder ptCompanyViewHolder = null;
        if (convertView == null) {
            ptCompanyViewHolder = new PtCompanyActiveEcodeViewHolder();
            //获取组件布局
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_ptcompanyactiveecodelistview_item, parent, false);
            ptCompanyViewHolder.activeEcodeNumTv = (TextView) convertView.findViewById(R.id.pt_companyactiveecode_listview_item_activenum);
            ptCompanyViewHolder.activeEcodeSectionTv = (TextView) convertView.findViewById(R.id.pt_companyactiveecode_listview_item_section);
            ptCompanyViewHolder.activeEcodeTimeTv = (TextView)convertView.findViewById(R.id.pt_companyactiveecode_listview_item_activetime);
            convertView.setTag(ptCompanyViewHolder);
        } else {
            ptCompanyViewHolder = (PtCompanyActiveEcodeViewHolder) convertView.getTag();
        }
        // Concatenation turns the count into text, so setText treats it as characters rather than
        // as a string resource id.
        ptCompanyViewHolder.activeEcodeNumTv.setText(comEcodeInfo.getActiveEcodeNum() + "");
        ptCompanyViewHolder.activeEcodeSectionTv.setText(comEcodeInfo.getActiveEcodeSection());
        // For example, a 19-character timestamp keeps only characters 0 to 9, while a value of
        // exactly 10 characters is passed through whole.
        String sTime = comEcodeInfo.getActiveEcodeTime();
        // Only the first ten characters, the date part, are shown; a shorter or missing time is
        // shown as it is.
        ptCompanyViewHolder.activeEcodeTimeTv.setText(sTime != null && sTime.length() > 10 ? sTime.substring(0,10) : sTime);
        return convertView;
    }

    class PtCompanyActiveEcodeViewHolder {
        public TextView activeEcodeNumTv; //申请条数
        public TextView activeEcodeSectionTv; //编码段
        public TextView activeEcodeTimeTv; //激活时间
    }
}
