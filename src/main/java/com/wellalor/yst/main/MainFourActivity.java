/*
 * Runs the home screen: an image carousel read from folders on external storage, a two-panel area
 * switched by horizontal swipes, and a side drawer with a login header. onCreate picks the image
 * folder from the "hr_user" preferences, builds one indicator dot per image, and then sets the
 * activity as the ImageSwitcher's view factory. Between onStart and onStop a background thread
 * sends a message every 3 seconds. The Handler then advances index, swaps the drawable and moves
 * the focused dot through setImageBackground. Taps on the tiles, the scan icon, the add button,
 * the menu icon and the login button all go through onClick, which starts another screen or
 * toggles the drawer.
 */
package com.wellalor.yst.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.wellalor.yst.R;
import com.wellalor.yst.card.CardActivity;
import com.wellalor.yst.card.CreateCardActivity;
import com.wellalor.yst.consult.TmzxActivity;
import com.wellalor.yst.scanner.CaptureActivity;
import com.wellalor.yst.user.EcodeUserLoginActivity;
import com.wellalor.yst.user.YstUserLoginActivity;
import com.wellalor.yst.util.Utils;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainFourActivity extends Activity implements View.OnClickListener, ViewSwitcher.ViewFactory {

    /**
     * Filled once in onCreate, either from the version folder or from the default folder, and
     * never changed afterwards. Its length sets the number of dots and the wrap point of the
     * carousel. It may be empty.
     */
    private String[] imagePaths; // 图片路径数组

    private ImageSwitcher imageSwitcher; // 承载图片的View

    /**
     * Only written by setImageBackground, where it becomes the new focused position.
     */
    private int currentItem = 0;// 当前图片的Index

    /**
     * The dot that setImageBackground un-focuses on the next change. It starts at 0 to match the
     * dot that onCreate draws as focused.
     */
    private int oldPosition = 0;// 上一个图片位置的下标

    private List<View> dots; // 图片下方的指示点

    private LinearLayout jdt;// 进度条
    private DrawerLayout drawer;
    private RelativeLayout sjtb;// 手势滑动区域

    private RelativeLayout rv1;

    private RelativeLayout rv2;

    private RelativeLayout remy;// 添加按钮

    private ImageView Scan;// 扫描按钮

    private ScrollView myScoll;// 主界面滑动view

    private ImageView MyCaiDan;// 我的菜单按钮

    private NavigationView myview;// 我的item

    private ImageView userview;// 用户头像
    private ImageView ewmmp;

    private ImageView qyzx;

    private ImageView tmzs;

    private ImageView tmzx;

    private View vd1;// 点1

    private View vd2;// 点2

    private Button loginBtn;// 登录按钮

    private Thread tickerThread;

    /**
     * Holds "1" or "2" and selects which branch of the swipe handler runs. Other values are never
     * assigned.
     */
    private String shownPanel = "1";

    /**
     * The loop condition of tickerThread. onStart sets it to true and onStop clears it.
     */
    private boolean ticking = true;

    private float x1, x2, y1, y2;// 4参数 手机屏幕的x轴原点 左上角

    /**
     * 热点展示图片 3秒一轮播
     */
    private Handler handler = new Handler() {

        // This Handler is created as a field on the main thread, so the view updates here run on
        // the UI thread even though the ticks come from tickerThread. Any exception, such as an
        // empty image array, is dropped and that tick is skipped.
        @Override
        public void handleMessage(Message msg) {

            try {
                // Wraps to the first image after the last one. With 3 images, index 2 becomes 0,
                // while index 0 becomes 1. Because index starts at 0, the first tick shows the
                // second image, since makeView already shows the first.
                index = index + 1 < imagePaths.length ? index + 1 : 0;
                imageSwitcher.setInAnimation(MainFourActivity.this, R.anim.in_to_right);
                imageSwitcher.setOutAnimation(MainFourActivity.this, R.anim.out_to_left);
                imageSwitcher.setImageDrawable(Drawable.createFromPath(imagePaths[index]));
                // This keeps the dot row in step with the image that is now showing.
                setImageBackground(index);
            } catch (Exception e) {
            }
        }

    };

    /**
     * Treats the NavigationView's first child as its menu list and hides that list's vertical
     * scrollbar. Each step is null-checked, so a missing view or child leaves everything
     * unchanged.
     */
    private void disableNavigationViewScrollbars(NavigationView navigationView) {
        if (navigationView != null) {
            NavigationMenuView navigationMenuView = (NavigationMenuView) navigationView.getChildAt(0);
            if (navigationMenuView != null) {
                navigationMenuView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_four_view);
        remy = (RelativeLayout) findViewById(R.id.main_four_add);
        remy.setOnClickListener(this);
        vd1 = findViewById(R.id.v_dot1);
        vd2 = findViewById(R.id.v_dot2);
        // This is the row that receives one dot per carousel image further down.
        jdt = (LinearLayout) findViewById(R.id.sytpjdt);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.four_lbt_img);
        MyCaiDan = (ImageView) findViewById(R.id.fout_menu);
        myview = (NavigationView) findViewById(R.id.nav_view);
        Scan = (ImageView) findViewById(R.id.four_scan);
        rv1 = (RelativeLayout) findViewById(R.id.main_four_view1);
        rv2 = (RelativeLayout) findViewById(R.id.main_four_view2);
        Scan.setOnClickListener(this);
        ewmmp = (ImageView) findViewById(R.id.iv1_tmzs);
        tmzs = (ImageView) findViewById(R.id.iv1_kcxx);
        tmzs.setOnClickListener(this);
        qyzx = (ImageView) findViewById(R.id.iv1_qyzx);
        qyzx.setOnClickListener(this);
        ewmmp.setOnClickListener(this);
        tmzx = (ImageView) findViewById(R.id.iv1_zxhd);
        tmzx.setOnClickListener(this);
        myScoll = (ScrollView) findViewById(R.id.four_main_scroll);
        MyCaiDan.setOnClickListener(this);
        sjtb = (RelativeLayout) findViewById(R.id.main_four_sjtb);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The login button and the avatar are in the drawer header, not in the activity layout, so
        // they are looked up through the header view.
        View headerView = myview.getHeaderView(0);
        userview = (ImageView) headerView.findViewById(R.id.imageView);
        loginBtn = (Button) headerView.findViewById(R.id.header_btn);
        loginBtn.setOnClickListener(this);
        disableNavigationViewScrollbars(myview);

        // 主图片展示 start**********************************************************************
        String root = Environment.getExternalStorageDirectory().getPath();
        // SYBBH picks the subfolder "bbk" + SYBBH, and SYTPGS is the image count that folder is
        // expected to hold. For example, SYBBH "2" and SYTPGS "4" accept .../bbk2/ only if it
        // lists exactly 4 entries.
        SharedPreferences sharedPreferences = getSharedPreferences("hr_user", Context.MODE_PRIVATE);
        String bbh = sharedPreferences.getString("SYBBH", "");
        String sytpgs = sharedPreferences.getString("SYTPGS", "");
        File f = new File(root + "/ShareSDK/mainImage/bbk" + bbh + "/");
        // File.list returns null when the folder does not exist, which sends control to the
        // fallback branch. The listing order is not guaranteed, so the display order follows
        // whatever the file system returns.
        String[] list = f.list();
        // The count is compared as text, so an empty or missing SYTPGS never matches and always
        // leads to the default folder.
        if (list != null && (list.length + "").equals(sytpgs)) {
            imagePaths = new String[list.length];
            for (int i = 0; i < list.length; i++) {
                imagePaths[i] = root + "/ShareSDK/mainImage/bbk" + bbh + "/" + list[i];
                View v = new View(this);
                v.setId(i);
            }
        } else {
            // Without this default folder there are no images to show.
            File f2 = new File(root + "/ShareSDK/mainImage/bbk00001/");
            String[] list2 = f2.list();
            // A missing default folder gives an empty array, so no dots are built and makeView
            // leaves its ImageView blank.
            if (list2 == null) list2 = new String[0];
            imagePaths = new String[list2.length];
            for (int i = 0; i < list2.length; i++) {
                imagePaths[i] = root + "/ShareSDK/mainImage/bbk00001/" + list2[i];
            }
        }
        dots = new ArrayList<View>();
        View dot = null;
        // The loop creates one dot per image path, so the indices of dots and imagePaths line up,
        // as setImageBackground requires.
        for (int i = 0; i < imagePaths.length; i++) {
            dot = new View(this);
            if (i == 0)
                dot.setBackgroundResource(R.drawable.dot_focused);
            else
                dot.setBackgroundResource(R.drawable.dot_normal);
            // Each dot is 5dp square with a weight of 1 and a 2dp left margin. Utils.dip2px
            // converts these sizes for the screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(this, 5), Utils.dip2px(this, 5), 1f);
            layoutParams.setMargins(Utils.dip2px(this, 2), 0, 0, 0);
            dot.setLayoutParams(layoutParams);
            jdt.addView(dot);
            dots.add(dot);
        }
        // The factory has to be set after imagePaths is filled, because makeView reads
        // imagePaths[0] when there is one.
        imageSwitcher.setFactory(this);
        // 主图片展示 end**********************************************************************

        DrawerLayout.DrawerListener listener = new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The drawer's first child is the main content, which is pushed right as the
                // drawer slides out.
                View mContent = drawer.getChildAt(0);
                // This reduces to slideOffset. Half open (0.5) gives the drawer an alpha of 0.8
                // and moves the content by half the drawer width. Fully open gives an alpha of 1
                // and a shift of the full width.
                float scale = 1 - (1 - slideOffset);
                float scaleLeft = 0.6f + 0.4f * scale;
                ViewHelper.setAlpha(drawerView, scaleLeft);
                ViewHelper.setTranslationX(mContent, drawerView.getMeasuredWidth() * scale);
                ViewHelper.setPivotX(mContent, 0);
                ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
                mContent.invalidate();
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        };

        drawer.setDrawerListener(listener);

        sjtb.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN keeps this view receiving the MOVE and UP events
                // of the gesture.
                boolean b = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                    y1 = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float f = event.getX();
                    float f2 = Math.abs(f - x1);
                    // Once the finger has moved more than 50px sideways from the down point, the
                    // ScrollView is told not to take the gesture for vertical scrolling. Smaller
                    // moves return false.
                    if (f2 > 50) {
                        myScoll.requestDisallowInterceptTouchEvent(true);
                        b = true;
                    } else
                        b = false;
                }
                // On release the ScrollView may intercept again. A swipe of more than 50px in
                // either direction toggles between rv1 and rv2. The direction only picks the
                // animations. shownPanel records which panel is showing ("1" or "2"), and the two
                // dots follow it.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    myScoll.requestDisallowInterceptTouchEvent(false);
                    x2 = event.getX();
                    y2 = event.getY();
                    if (x1 - x2 > 50) {
                        if (shownPanel.equals("1")) {
                            Animation anim = AnimationUtils.loadAnimation(MainFourActivity.this,
                                    R.anim.out_to_left);
                            rv1.setAnimation(anim);
                            Animation anim2 = AnimationUtils.loadAnimation(MainFourActivity.this,
                                    R.anim.in_to_right);
                            rv2.setAnimation(anim2);
                            rv1.setVisibility(View.GONE);
                            rv2.setVisibility(View.VISIBLE);
                            shownPanel = "2";
                            vd1.setBackgroundResource(R.drawable.dot_normal);
                            vd2.setBackgroundResource(R.drawable.dot_focused);
                        } else {
                            Animation anim = AnimationUtils.loadAnimation(MainFourActivity.this,
                                    R.anim.in_to_right);
                            rv1.setAnimation(anim);
                            Animation anim2 = AnimationUtils.loadAnimation(MainFourActivity.this,
                                    R.anim.out_to_left);
                            rv2.setAnimation(anim2);
                            rv1.setVisibility(View.VISIBLE);
                            rv2.setVisibility(View.GONE);
                            shownPanel = "1";
                            vd1.setBackgroundResource(R.drawable.dot_focused);
                            vd2.setBackgroundResource(R.drawable.dot_normal);
                        }
                    } else if (x2 - x1 > 50) {
                        if (shownPanel.equals("1")) {
                            Animation anim = AnimationUtils.loadAnimation(MainFourActivity.this,
                                    android.R.anim.slide_out_right);
                            rv1.setAnimation(anim);
                            Animation anim2 = AnimationUtils.loadAnimation(MainFourActivity.this,
                                    android.R.anim.slide_in_left);
                            rv2.setAnimation(anim2);
                            rv1.setVisibility(View.GONE);
                            rv2.setVisibility(View.VISIBLE);
                            shownPanel = "2";
                            vd1.setBackgroundResource(R.drawable.dot_normal);
                            vd2.setBackgroundResource(R.drawable.dot_focused);
                        } else {
                            Animation anim = AnimationUtils.loadAnimation(MainFourActivity.this,
                                    android.R.anim.slide_in_left);
                            rv1.setAnimation(anim);
                            Animation anim2 = AnimationUtils.loadAnimation(MainFourActivity.this,
                                    android.R.anim.slide_out_right);
                            rv2.setAnimation(anim2);
                            rv1.setVisibility(View.VISIBLE);
                            rv2.setVisibility(View.GONE);
                            shownPanel = "1";
                            vd1.setBackgroundResource(R.drawable.dot_focused);
                            vd2.setBackgroundResource(R.drawable.dot_normal);
                        }
                    }
                }
                return b;
            }
        });
    }

    /**
     * 获取ImageSwitch
     */
    @Override
    public View makeView() {
        // ImageSwitcher calls this through setFactory to build its child views. Each child starts
        // with the first image, decoded at full size and stretched to fill with FIT_XY.
        ImageView i = new ImageView(this);
        i.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (imagePaths.length > 0) i.setImageBitmap(BitmapFactory.decodeFile(imagePaths[0]));
        i.setScaleType(ImageView.ScaleType.FIT_XY);
        return i;
    }

    /**
     * 设置当前显示的Image的背景为获得焦点
     */
    public void setImageBackground(int selectItem) {
        // This must only receive indices below dots.size(). The Handler passes index, which wraps
        // within imagePaths.length, and that is the same length as dots.
        currentItem = selectItem;
        dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
        dots.get(currentItem).setBackgroundResource(R.drawable.dot_focused);
        oldPosition = currentItem;
    }

    /**
     * The carousel position advanced by the Handler on each tick. It is read only on the UI
     * thread.
     */
    int index;

    @Override
    protected void onStop() {
        // Clearing ticking ends the ticker loop. interrupt() wakes it out of its sleep, but the
        // loop still sends one more tick before it checks the flag.
        super.onStop();
        ticking = false;
        try {
            // Any exception from interrupt() is ignored, so onStop always completes.
            tickerThread.interrupt();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each case matches a view id registered in onCreate. The ids that registered views use
        // but no case matches fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.main_four_add:
                intent = new Intent(this, CreateCardActivity.class);
                startActivity(intent);
                break;
            case R.id.header_btn:
                intent = new Intent();
                intent.setClass(this, YstUserLoginActivity.class);
                startActivity(intent);
                // The drawer is closed after the login screen starts, so it is shut when the user
                // comes back.
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.iv1_tmzs:
                intent = new Intent();
                intent.setClass(this, CardActivity.class);
                startActivity(intent);
                break;
            // The iv1_kcxx view, held in the field tmzs, opens TmzsActivity. The iv1_tmzs view,
            // held in ewmmp, opens CardActivity above.
            case R.id.iv1_kcxx:
                intent = new Intent();
                intent.setClass(this, TmzsActivity.class);
                startActivity(intent);
                break;
            case R.id.iv1_zxhd:
                intent = new Intent();
                intent.setClass(this, TmzxActivity.class);
                startActivity(intent);
                break;
            case R.id.iv1_qyzx:
                intent = new Intent();
                intent.setClass(this, EcodeUserLoginActivity.class);
                startActivity(intent);
                break;
            case R.id.fout_menu:
                if (drawer.isDrawerOpen((Gravity.START))) {
                    drawer.closeDrawer(Gravity.START);
                } else {
                    drawer.openDrawer(Gravity.START);
                }
                break;
            case R.id.four_scan:
                intent = new Intent(this, CaptureActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStart() {
        // The flag is set before the new thread starts, so a loop restarted after onStop runs
        // again. Each onStart creates a new thread and replaces the reference to the old one.
        ticking = true;
        super.onStart();
        tickerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (ticking) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The message only signals a tick. Its what value of 0 is not read by
                    // handleMessage.
                    handler.sendEmptyMessage(0);
                }
            }
        });
        tickerThread.start();
    }

    /**
     * 消息click事件
     *
     * @param menuItem
     */
    public void xiaoxi(MenuItem menuItem) {
        // The MenuItem argument is not read. The method only shows a long toast.
        Toast.makeText(this, "消息页面", Toast.LENGTH_LONG).show();
    }
}
