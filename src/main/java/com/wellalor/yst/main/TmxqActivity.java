/*
 * Shows one saved barcode record passed as a WdtmInfo in the "tmxx" extra. Its SCSJ value becomes
 * the time text, its TMLX value the type text, and the image file at TPDZ the picture; the back
 * button finishes the activity.
 */
package com.wellalor.yst.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.model.WdtmInfo;

public class TmxqActivity extends Activity{
    private TextView timeText,typeText;
    private ImageView codeImage;
    private ImageButton btnback;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wdtmxq_view);

        //页面控件初始化
        timeText=(TextView)findViewById(R.id.tmxq_tmsj);
        typeText=(TextView)findViewById(R.id.tmxq_tmnr);
        codeImage=(ImageView)findViewById(R.id.tmxq_tptptp);
        btnback=(ImageButton)findViewById(R.id.tmxq_back);

        Intent intent = getIntent();
        // The caller must put a WdtmInfo under "tmxx"; without it this value is null and the next
        // line throws.
        WdtmInfo wdtmInfo = (WdtmInfo)intent.getSerializableExtra("tmxx");//获取其他页面传入的参数
        timeText.setText(wdtmInfo.getSCSJ());
        typeText.setText(wdtmInfo.getTMLX());
        // createFromPath returns null when the file cannot be decoded, and the image view is then
        // left empty.
        codeImage.setImageDrawable(Drawable.createFromPath(wdtmInfo.getTPDZ()));

        //页面内按钮点击事件
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TmxqActivity.this.finish();
            }
        });
    }

}
