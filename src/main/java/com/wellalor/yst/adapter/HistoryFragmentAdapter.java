package com.wellalor.yst.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 页卡适配器: page i of the ViewPager is fragment i of the list.
 */
public class HistoryFragmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HistoryFragmentAdapter(FragmentManager fm, ArrayList fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
