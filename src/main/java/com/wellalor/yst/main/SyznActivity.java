/*
 * Shows the usage-guide layout, and its back image button only finishes the activity.
 */
package com.wellalor.yst.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.wellalor.yst.R;

//使用指南展示界面
public class SyznActivity extends Activity {
    private ImageButton backBtn;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_syzn);
        backBtn=(ImageButton)findViewById(R.id.img_syzn_back);
        // Finishing returns to whichever screen started this one.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyznActivity.this.finish();
            }
        });

    }
}
