package com.wellalor.yst.adapter;

import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 生成条码/二维码的页卡适配器, the same pages as the history tabs.
 */
public class CreateCodeFragmentAdapter extends HistoryFragmentAdapter {

	@SuppressWarnings("rawtypes")
	public CreateCodeFragmentAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm, fragments);
	}
}
