/*
 * Hosts four tabs (homepage, scan, user and more) and switches between them from a bottom radio
 * group. Pressing the scan radio opens CaptureActivity as its own screen instead, and mTabId
 * remembers the last other radio so that radio can be checked again. Pressing back twice within
 * two seconds finishes the activity and kills the process.
 */
package com.wellalor.yst.main;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.scanner.CaptureActivity;

public class TabBottomActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener {
    private AlertDialog alertDialog = null;
    private RadioGroup radioGroup;
    public TabHost mHost;
    private ImageView histroyBtn;
    private long mExitTime;
    /**
     * Id of the last radio other than scan. It starts as the homepage radio, which matches the
     * homepage tab shown first because that tab was added first.
     */
    private int mTabId = R.id.rdb_tab_homepage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbottom);

        mHost = getTabHost();
        mHost.addTab(mHost.newTabSpec("homepage").setIndicator("homepage")
                .setContent(new Intent(this, MainFourActivity.class)));
        mHost.addTab(mHost.newTabSpec("scan").setIndicator("scan")
                .setContent(new Intent(this, CaptureActivity.class)));
        mHost.addTab(mHost.newTabSpec("user").setIndicator("user")
                .setContent(new Intent(this, GrzxActivity.class)));
        mHost.addTab(mHost.newTabSpec("more").setIndicator("more")
                .setContent(new Intent(this, MoreActivity.class)));

        //页面控件初始化
        radioGroup = (RadioGroup) this.findViewById(R.id.main_radiogroup);
        radioGroup.setOnCheckedChangeListener(this);

    }

    @Override
    public void onCheckedChanged(RadioGroup arg0,int checkId) {
        if (checkId != R.id.rdb_tab_scan) mTabId = checkId;
        switch (checkId) {
            case R.id.rdb_tab_homepage:
                mHost.setCurrentTabByTag("homepage");
                break;
            // Scan opens CaptureActivity as a separate screen instead of switching to the "scan"
            // tab; the radio of the tab that shows is checked again, so the next press opens it too.
            case R.id.rdb_tab_scan:
                Intent intent = new Intent();
                intent.setClass(TabBottomActivity.this,CaptureActivity.class);
                startActivity(intent);
                // check fires this listener again with mTabId, which is never scan, so it only
                // reselects the tab already showing.
                arg0.check(mTabId);
                break;
            case R.id.rdb_tab_more:
                mHost.setCurrentTabByTag("more");
                break;
            case R.id.rdb_tab_user:
                mHost.setCurrentTabByTag("user");
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){//连击两次后退，退出程序。后退按钮为4，点击事件为发生事件
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){//后退按钮
                // mExitTime starts at 0, so the first press always shows the toast. A second press
                // within 2000 ms exits: presses 1.5 s apart exit, while presses 2.5 s apart show
                // the toast again.
                if((System.currentTimeMillis()-mExitTime) > 2000){//如果两次按键时间间隔大于2秒，则不退出
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();//提示信息
                    mExitTime = System.currentTimeMillis(); //更新时间
                }else{
                    finish();   //否则结束本activity
                    moveTaskToBack(true); //后台运行
                    android.os.Process.killProcess(android.os.Process.myPid());//杀进程释放内存
                }
                // Both branches consume the key-down, so the default back handling never runs,
                // while key-up events still go to super.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
