package com.wellalor.yst.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.WdtmListViewAdapter;
import com.wellalor.yst.model.WdtmInfo;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.util.DynamicListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的条码: the codes made and saved (MYCODE), 20 a page; a row opens its detail, its delete
 * button removes it.
 */
public class WdtmActivity extends Activity implements DynamicListView.DynamicListViewListener {
	private List<WdtmInfo> wdtmList = new ArrayList<WdtmInfo>();
	private WdtmListViewAdapter wdtmAdapter;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wdtm_view);
		findViewById(R.id.img_wdtm_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		DynamicListView wdtmListView = (DynamicListView) findViewById(R.id.wdtm_list);
		wdtmList.addAll(DBService.getWdtm(page));
		wdtmAdapter = new WdtmListViewAdapter(this, wdtmList);
		wdtmListView.setAdapter(wdtmAdapter);
		wdtmListView.setDoMoreWhenBottom(false);
		wdtmListView.setOnMoreListener(this);
		wdtmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WdtmActivity.this, TmxqActivity.class);
				intent.putExtra("tmxx", (WdtmInfo) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
	}

	/**
	 * 刷新重新加载第一页, 更多加载下一页
	 */
	@Override
	public boolean onRefreshOrMore(DynamicListView listView, boolean isRefresh) {
		if (isRefresh) {
			page = 1;
			wdtmList.clear();
		} else {
			page++;
		}
		wdtmList.addAll(DBService.getWdtm(page));
		wdtmAdapter.notifyDataSetChanged();
		listView.doneRefresh();
		listView.doneMore();
		return false;
	}
}
