/*
 * Shows three text blocks passed in the launching intent under "jbxx", "scxx" and "jhxx" in three
 * text views of a fixed layout, with a back button that closes the screen.
 */
package com.wellalor.yst.scanner.result;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellalor.yst.R;

public class GoodsResultSPSYXQActivity extends Activity {
	private ImageButton btnback;
	private TextView jbxx,scxx,jhxx;
	private String txtjbxx,txtscxx,txtjhxx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spsy_pcxq);

		jbxx = (TextView) findViewById(R.id.splb_xq_jbxx);
		scxx = (TextView) findViewById(R.id.splb_xq_scxx);
		jhxx = (TextView) findViewById(R.id.splb_xq_jhxx);
		
		// A missing extra gives null, which setText shows as an empty view.
		txtjbxx = getIntent().getStringExtra("jbxx");
		txtscxx = getIntent().getStringExtra("scxx");
		txtjhxx = getIntent().getStringExtra("jhxx");
	
		jbxx.setText(txtjbxx);
		scxx.setText(txtscxx);
		jhxx.setText(txtjhxx);

		btnback = (ImageButton) findViewById(R.id.img_yjfk_pcxq_back);
		btnback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish closes only this screen and returns to whichever one started it.
				GoodsResultSPSYXQActivity.this.finish();
			}
		});
	}
}
