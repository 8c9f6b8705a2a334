/*
 * Hosts two CreateCodeFragment pages in a ViewPager, with a pair of tab icons above them. Tapping
 * an icon moves the pager through TabClickListener, and swiping fires TabPageChangeListener; both
 * routes end in selectTabIcon, which swaps the highlighted and plain icon backgrounds. onResume
 * and onPause report the screen to StatService.
 */
package com.wellalor.yst.create.code;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.CreateCodeFragmentAdapter;
import com.wellalor.yst.main.CreateCodeFragment;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;

/*
 * 选择条形码还是二维码
 */

public class CreateCodeActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Two tabs, barcode at index 0 and QR code at index 1. imView, the fragments and selectTabIcon
	 * all use these same indices.
	 */
	private ImageButton backImb;
	private ViewPager mViewPager;
	/**
	 * Raw list handed to the adapter; its order decides which page each tab index opens.
	 */
	private ArrayList fragments;

	private ImageView barcodeTab;
	private ImageView qrcodeTab;

	private ImageView imView[] = new ImageView[2];
	private int currIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_createcode);
		backImb = (ImageButton) findViewById(R.id.img_createcode_back);
		backImb.setOnClickListener(this);
		// selectTabIcon relies on imView, which initTabIcons fills; both run here before any tap
		// or swipe can arrive.
		initViewPager();
		initTabIcons();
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

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.CreateCodeViewPager);
		fragments = new ArrayList();
		// The constructor arguments 0 and 1 equal the positions at which each fragment is added
		// below.
		CreateCodeFragment barCodeFragment = new CreateCodeFragment(0);
		CreateCodeFragment qrCodeFragment = new CreateCodeFragment(1);
		fragments.add(barCodeFragment);
		fragments.add(qrCodeFragment);
		mViewPager
				.setAdapter(new CreateCodeFragmentAdapter(
						getSupportFragmentManager(), fragments));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new TabPageChangeListener());

	}

	/*
	 * 初始化选项卡图标
	 */
	private void initTabIcons() {
		barcodeTab = (ImageView) findViewById(R.id.id_ic_createcode_barcode);
		qrcodeTab = (ImageView) findViewById(R.id.id_ic_createcode_qrcode);

		imView[0] = barcodeTab;
		imView[1] = qrcodeTab;

		// Only the barcode icon is set to its highlighted state at start, matching
		// setCurrentItem(0); the QR icon keeps its layout background until the first switch.
		barcodeTab.setBackgroundResource(R.drawable.ic_createcode_barcode_1_click);

		barcodeTab.setOnClickListener(new TabClickListener(0));
		qrcodeTab.setOnClickListener(new TabClickListener(1));
	}

	/*
	 * 根据选中的页切换选项卡图标
	 */
	private void selectTabIcon(int i) {
		// Any index other than 0 or 1 leaves both icons unchanged.
		if (i == 0) {
			imView[0]
					.setBackgroundResource(R.drawable.ic_createcode_barcode_1_click);
			imView[1].setBackgroundResource(R.drawable.ic_createcode_qrcode_1);
		} else if (i == 1) {
			imView[0]
					.setBackgroundResource(R.drawable.ic_createcode_barcode_1);
			imView[1]
					.setBackgroundResource(R.drawable.ic_createcode_qrcode_1_click);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.img_createcode_back:
			finish();
			break;

		}
	}

	public class TabClickListener implements View.OnClickListener {
		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// The icons are updated immediately here, and onPageSelected sets the same pair again
			// when the page actually changes.
			selectTabIcon(index);
			mViewPager.setCurrentItem(index);

		}

	}

	/***
	 * 页卡切换监听(滑动时)
	 */
	public class TabPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 页面跳转完后保持图片选中效果
		 */
		public void onPageSelected(int arg0) {
			currIndex = arg0;
			selectTabIcon(currIndex);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}
}
