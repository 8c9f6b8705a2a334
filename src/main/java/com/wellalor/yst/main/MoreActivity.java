/*
 * Runs the "more" screen: five rows, one for sharing and four that each open a help or info
 * screen. Sharing first copies a bundled image to the ShareSDK folder on external storage, then
 * opens the OnekeyShare sheet with fixed title, text and link, and records the share through
 * DBService. onCreate must call ShareSDK.initSDK before any share. onResume and onPause report
 * page visits to Baidu's StatService.
 */
package com.wellalor.yst.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.wellalor.yst.R;
import com.wellalor.yst.service.DBService;
import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 更多
 */
public class MoreActivity extends Activity implements View.OnClickListener {

    private LinearLayout shareAppll;// 分享应用layout

    private LinearLayout yifkll;// 意见反馈layout

    private LinearLayout cjwtll;// 常见问题layout

    private LinearLayout xsznll;// 使用指南layout

    private LinearLayout gywmll;// 关于我们layout


    /**
     * The same folder as the path given to setImagePath below.
     */
    private String tempImagePath = Environment.getExternalStorageDirectory() + "/ShareSDK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        ShareSDK.initSDK(this);
        shareAppll = (LinearLayout) findViewById(R.id.shareappll);
        yifkll = (LinearLayout) findViewById(R.id.yjfkll);
        cjwtll = (LinearLayout) findViewById(R.id.commonq);
        xsznll = (LinearLayout) findViewById(R.id.xszn);
        gywmll = (LinearLayout) findViewById(R.id.gywm);
        shareAppll.setOnClickListener(this);
        yifkll.setOnClickListener(this);
        cjwtll.setOnClickListener(this);
        xsznll.setOnClickListener(this);
        gywmll.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // One Intent is built per click and reused by the navigation cases. The share case does
        // not use it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.shareappll:
                // 将分享图片写到SD卡
                try {
                    Bitmap sh = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_share_yst);
                    File t = new File(tempImagePath);
                    if (!t.exists()) {
                        t.mkdirs();
                    }
                    File f = new File(tempImagePath + "/bg_share_yst.png");
                    // The PNG is written only when the file is missing. An existing file is kept,
                    // even if it differs from the current drawable.
                    if (!f.exists()) {
                        FileOutputStream fos = new FileOutputStream(f);
                        sh.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    }
                } catch (Exception e) {
                    // A failed write is only logged. The share sheet below still opens with the
                    // same image path.
                    e.printStackTrace();
                }

                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                // This points at the file written above, so the sheet can attach it when the write
                // succeeded or the file already existed.
                oks.setImagePath(Environment.getExternalStorageDirectory() + "/ShareSDK/bg_share_yst.png");
                oks.setTitle("一扫通");
                oks.setText(" 一扫通-最全的条码/二维码识别利器 作者是 示例软件工作室");
                oks.setUrl("http://apk.hiapk.com/appinfo/com.wellalor.yst");
                oks.setImageUrl("http://apk.hiapk.com/appinfo/com.wellalor.yst");
                oks.setSite(getString(R.string.app_name));
                oks.show(MoreActivity.this);
                // The share is logged as soon as show() is called, with today's date formatted as
                // year-month-day text.
                DBService.addMyShare("一扫通APP下载","应用分享",new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis())));
                break;
            case R.id.yjfkll:// 意见反馈
                intent.setClass(this, YjfkActivity.class);// 通过类名跳
                startActivity(intent);
                break;
            case R.id.commonq:// 常见问题
                intent.setClass(this, CjwtActivity.class);// 通过类名跳
                startActivity(intent);
                break;
            case R.id.xszn:// 使用指南
                intent.setClass(this, SyznActivity.class);// 通过类名跳
                startActivity(intent);
                break;
            case R.id.gywm:// 关于我们
                intent.setClass(this, LxwmActivity.class);// 通过类名跳
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is paired with StatService.onPause in onPause, so each visible period is reported
        // as one page visit.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
