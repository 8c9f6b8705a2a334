/*
 * Shows each Tmzs entry as a row with an image, a title and two text views. Rows are inflated once
 * and reused, with their views cached in a TmzsItemHolder kept in the view's tag, and every bind
 * overwrites all four views so no reused row keeps old content. The constructor stores the list
 * reference it is given, so the row count and contents follow that list. The image comes from a
 * resource id rather than being loaded from a URL.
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
import com.wellalor.yst.model.Tmzs;

import java.util.ArrayList;

/*
 * 条码追溯信息 列表
 * */
public class TmzsListViewAdapter extends BaseAdapter {

    private Context context = null;
    /**
     * Replaced by the constructor's list, so the empty initial list is never shown.
     */
    private ArrayList<Tmzs> list = new ArrayList<Tmzs>();

    public TmzsListViewAdapter(Context context, ArrayList<Tmzs> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Tmzs info = list.get(position);
        TmzsItemHolder holder= null;

        if (convertView == null) {
            holder = new TmzsItemHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflated against the parent without attaching, so the row's XML layout attributes
            // are applied.
            convertView = inflater.inflate(R.layout.activity_tmzslistview_item, parent, false);
            holder.pic = (ImageView) convertView.findViewById(R.id.tmzsimg);
            holder.title = (TextView) convertView.findViewById(R.id.tmzstitle);
            holder.content = (TextView) convertView.findViewById(R.id.tmzscontent);
            holder.contentdetail = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (TmzsItemHolder) convertView.getTag();
        }

        // getImg is passed to setImageResource, so it must be a drawable resource id.
        holder.pic.setImageResource(info.getImg());
        holder.title.setText(info.getTitle());
        holder.content.setText(info.getContent());
        // Shows the same getContent text as the content view above.
        holder.contentdetail.setText(info.getContent());
        return convertView;
    }

    class TmzsItemHolder {
        ImageView pic;
        TextView title;
        TextView content;
        TextView contentdetail;
    }
}
