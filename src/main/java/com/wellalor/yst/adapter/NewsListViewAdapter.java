/*
 * Binds news records to list rows with a picture, title, summary and time. Each row is inflated
 * once, and its views are cached in a NewsViewHolder stored as the tag. Pictures load through the
 * shared Universal Image Loader singleton from paths relative to the service host, and an empty
 * path falls back to a bundled default image.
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
import com.wellalor.yst.model.News;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 功能：新闻列表的自定义适配器
 */
public class NewsListViewAdapter extends BaseAdapter {

    private Context context = null; // 运行上下文
    private ArrayList<News> list = new ArrayList<News>();
    /**
     * Process-wide ImageLoader singleton shared with any other code that calls getInstance.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    // 构造模块，在页面初始化时对值进行初始化
    public NewsListViewAdapter(Context context, ArrayList<News> list) {
        this.context = context;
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
     * Reuses the recycled row's holder when one is given; a new row is inflated against the parent
     * without being attached to it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        News news = list.get(position);

        NewsViewHolder newsViewHolder = null;
        if (convertView == null) {
            newsViewHolder = new NewsViewHolder();
            //获取组件布局
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_newslistview_item, parent, false);
            newsViewHolder.pic = (ImageView) convertView.findViewById(R.id.tx1);
            newsViewHolder.name = (TextView) convertView.findViewById(R.id.tx2);
            newsViewHolder.subTitle = (TextView) convertView.findViewById(R.id.subtitleTx);
            newsViewHolder.newTime = (TextView)convertView.findViewById(R.id.newstime);
            convertView.setTag(newsViewHolder);
        } else {
            newsViewHolder = (NewsViewHolder) convertView.getTag();
        }
        //将数据装配给组件
        if(!"".equals(news.getImgUrl())){
            // Runs on every bind; the library applies only the first configuration it gets and
            // leaves it in place on later calls.
            imageLoader.init(ImageLoaderConfiguration.createDefault(context));
            imageLoader.displayImage( "http://www.service-host.example"+news.getImgUrl(), newsViewHolder.pic);
        }else{
            newsViewHolder.pic.setImageResource(R.drawable.ic_news_default_image);
        }
        // The summary line comes from the record's getContext value, not from the adapter's
        // Android context.
        newsViewHolder.name.setText(news.getTitle());
        newsViewHolder.subTitle.setText(news.getContext());
        newsViewHolder.newTime.setText(news.getNewsTime());
        return convertView;
    }

    class NewsViewHolder {
        public  ImageView pic; //新闻图标
        public  TextView name; //新闻名称
        public  TextView subTitle; //简短信息
        public TextView  newTime; //新闻时间
    }
}
