/*
 * History screen with five category tabs above a swipeable pager of HistoryFragment pages.
 * initViewPager builds the five pages with indexes 0 to 4 and registers TabPageChangeListener.
 * initTabs places the five header TextViews into textView in the same order and highlights the
 * first one. A tab click calls highlightTab and moves the pager, while a swipe reaches
 * highlightTab through onPageSelected. Keeping tab i and page i together depends on textView
 * position i matching fragment position i.
 */
package com.wellalor.yst.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.HistoryFragmentAdapter;
import com.wellalor.yst.model.History;
import com.wellalor.yst.service.DBService;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

public class HistroyActivity extends FragmentActivity {

    /**
     * There are five slots, one per page, and slot i is the header for page i; highlightTab loops
     * over all five.
     */
    private TextView[] textView = new TextView[5];
    /**
     * Only the swipe listener writes this value.
     */
    private int currIndex; //当前页面的编号
    private TextView view1, view2, view3, view4, view5; //页头标签
    private ViewPager mViewPager; //声明ViewPager对象
    /**
     * Raw list holding the five fragments in page order, and it is handed to
     * HistoryFragmentAdapter.
     */
    private ArrayList fragments; //fragments存放Fragment的数据类型为ArrayList

    private ImageButton backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        // initViewPager runs before initTabs, yet a page change cannot fire until both are
        // done because the listeners only react to user input.
        initViewPager();
        initTabs();
        backBtn = (ImageButton)findViewById(R.id.img_history_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {

        mViewPager = (ViewPager) findViewById(R.id.myViewPager);
        fragments = new ArrayList(); //创建fragments

        HistoryFragment histroyFragment0 = new HistoryFragment(0);
        HistoryFragment histroyFragment1 = new HistoryFragment(1);
        HistoryFragment histroyFragment2 = new HistoryFragment(2);
        HistoryFragment histroyFragment3 = new HistoryFragment(3);
        HistoryFragment histroyFragment4 = new HistoryFragment(4);

        fragments.add(histroyFragment0);
        fragments.add(histroyFragment1);
        fragments.add(histroyFragment2);
        fragments.add(histroyFragment3);
        fragments.add(histroyFragment4);

        //给ViewPager设置适配器
        mViewPager.setAdapter(new HistoryFragmentAdapter(getSupportFragmentManager(), fragments));
        // The page change listener is registered after this call, so selecting page 0 here
        // triggers no highlight; initTabs highlights tab 0 by hand.
        mViewPager.setCurrentItem(0); //默认显示fragment第一个页面，下标为0，第二个页面下标为1
        mViewPager.setOnPageChangeListener(new TabPageChangeListener());//滑动监听


    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * 初始化标签
     */
    private void initTabs() {
        view1 = (TextView) findViewById(R.id.tv_goods);
        view2 = (TextView) findViewById(R.id.tv_delivery);
        view3 = (TextView) findViewById(R.id.tv_ecode);
        view4 = (TextView) findViewById(R.id.tv_drug);
        view5 = (TextView) findViewById(R.id.tv_other);

        // This order (goods, delivery, ecode, drug, other) ties each header to the fragment with
        // the same index.
        textView[0] = view1;
        textView[1] = view2;
        textView[2] = view3;
        textView[3] = view4;
        textView[4] = view5;


        // Matches page 0, which the pager shows first without firing onPageSelected.
        view1.setBackgroundResource(R.drawable.history_tv_bar_click); //设置下划线为点击效果
        view1.setTextColor(Color.parseColor("#6ec8a5"));           //设置当前字体颜色为选中色


        view1.setOnClickListener(new TabClickListener(0));
        view2.setOnClickListener(new TabClickListener(1));
        view3.setOnClickListener(new TabClickListener(2));
        view4.setOnClickListener(new TabClickListener(3));
        view5.setOnClickListener(new TabClickListener(4));

    }


    /**
     * Colors the chosen tab and greys out all the others. For example, index 2 turns tab 2 green
     * with the clicked underline and makes tabs 0, 1, 3 and 4 grey; an index outside 0 to 4 greys
     * out all five.
     */
    private void highlightTab(int index) {
        //选中的标签高亮，其余标签恢复未选中样式
        for (int i = 0; i < textView.length; i++) {
            if (index == i) {

                textView[i].setBackgroundResource(R.drawable.history_tv_bar_click); //设置下划线为点击效果
                textView[i].setTextColor(Color.parseColor("#6ec8a5")); //设置当前字体颜色为选中色
            } else {
                textView[i].setBackgroundResource(R.drawable.history_tv_bar); //设置下划线为未选中效果
                textView[i].setTextColor(Color.parseColor("#969696"));  //设置字体颜色为灰色

            }
        }
    }

    /**
     * 获取列表
     */
    private List<History> getHistoryList(String string) {
        List<History> lists = new ArrayList<History>();
        lists = DBService.getHistory(string);

        return lists;

    }


    /**
     * 头标单击监听类
     */
    public class TabClickListener implements View.OnClickListener {
        private int index = 0;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // When the page actually changes, setCurrentItem then fires onPageSelected, which
            // repeats the same highlight, so both paths end in one state.
            highlightTab(index); //清空上一个选中的
            mViewPager.setCurrentItem(index); //设置选中页
        }
    }


    /**
     * 页卡切换监听器
     */
    public class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Pages 0 to 4 each store their position in currIndex and highlight the matching tab; any
         * other value is ignored.
         */
        public void onPageSelected(int arg0) {
            switch (arg0) {
                case 0:
                    currIndex = 0;
                    highlightTab(currIndex);
                    break;
                case 1:
                    currIndex = 1;
                    highlightTab(currIndex);
                    break;
                case 2:
                    currIndex = 2;
                    highlightTab(currIndex);
                    break;
                case 3:
                    currIndex = 3;
                    highlightTab(currIndex);
                    break;
                case 4:
                    currIndex = 4;
                    highlightTab(currIndex);
                    break;
            }
        }
    }
}
