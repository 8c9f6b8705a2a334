package com.wellalor.yst.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellalor.yst.R;

/**
 * A screen that shows its title and a back button only.
 */
public class TitleActivity extends Activity {
	private final String title;

	protected TitleActivity(String title) {
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		((TextView) findViewById(R.id.title_name)).setText(title);
		findViewById(R.id.img_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
