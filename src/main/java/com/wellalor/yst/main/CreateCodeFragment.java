package com.wellalor.yst.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.wellalor.yst.R;
import com.wellalor.yst.create.code.BarcodeActivity;
import com.wellalor.yst.create.code.QrcodeActivity;

/**
 * 生成码页卡: page 0 lists the barcode kinds and opens BarcodeActivity with "type" 1-10, page 1 the
 * QR code kinds and opens QrcodeActivity with "type" 11-17; "titleName" is the kind's name.
 */
@SuppressLint("ValidFragment")
public class CreateCodeFragment extends Fragment {

	/** 0 条形码, 1 二维码 */
	public int index;

	@SuppressLint("ValidFragment")
	public CreateCodeFragment(int index) {
		this.index = index;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_createcode, container, false);
		final String[] names = view.getResources().getStringArray(
				index == 0 ? R.array.createcode_barcode_types : R.array.createcode_qrcode_types);
		ListView listView = (ListView) view.findViewById(R.id.listview_createcode);
		listView.setAdapter(new ArrayAdapter<String>(view.getContext(),
				android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),
						index == 0 ? BarcodeActivity.class : QrcodeActivity.class);
				intent.putExtra("type", (index == 0 ? 1 : 11) + position);
				intent.putExtra("titleName", names[position]);
				startActivity(intent);
			}
		});
		return view;
	}
}
