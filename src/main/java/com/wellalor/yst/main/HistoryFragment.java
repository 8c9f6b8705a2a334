/*
 * One page of the history screen: a list of stored scan records for one category, each opening the
 * result screen that fits its scan type. onCreateView inflates the list, takes index from the
 * fragment arguments, and loads records through DBService.getHistory. It binds them with
 * HistoryListViewAdapter. A row tap packs the record's code, format and a history flag into an
 * Intent, and the row's scanType, from "0" to "9", picks the target activity.
 */
package com.wellalor.yst.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.HistoryListViewAdapter;
import com.wellalor.yst.model.History;
import com.wellalor.yst.scanner.result.BookResultActivity;
import com.wellalor.yst.scanner.result.DeliveryResultActivity;
import com.wellalor.yst.scanner.result.DrugResultActivity;
import com.wellalor.yst.scanner.result.EcodeResultActivity;
import com.wellalor.yst.scanner.result.GoodsResultActivity;
import com.wellalor.yst.scanner.result.GtinAiResultActivity;
import com.wellalor.yst.scanner.result.HanXinResultActivity;
import com.wellalor.yst.scanner.result.MagazineResultActivity;
import com.wellalor.yst.scanner.result.NetResultActivity;
import com.wellalor.yst.scanner.result.OtherResultActivity;
import com.wellalor.yst.service.DBService;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes its index through the constructor and keeps it in its arguments too, so the system can
 * recreate this fragment with its empty constructor after process death.
 */
@SuppressLint("ValidFragment")
public class HistoryFragment extends Fragment {

    /**
     * History category passed as a string to DBService.getHistory; 0 to 4 match the tabs created in
     * HistroyActivity.
     */
    public int index; //页面的索引值
    /**
     * Replaced by the list DBService returns on each load, and the adapter is built from that
     * list.
     */
    private List<History> historyList = new ArrayList<History>();
    private HistoryListViewAdapter historyAdapter;



    /**
     * Used when the system recreates the fragment; index is then filled from the arguments in
     * onCreateView.
     */
    public HistoryFragment() {
    }

    /**
     * 页面的索引值
     */
    @SuppressLint("ValidFragment")
    public HistoryFragment(int index) {
        this.index = index;
        Bundle arguments = new Bundle();
        arguments.putInt("index", index);
        setArguments(arguments);
    }



    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_history_listview, container, false);
        // Requires arguments holding "index". The value read here overrides the field, so a
        // recreated fragment gets back the category it was created with.
        index = getArguments().getInt("index");

        ListView listView = (ListView)view.findViewById(R.id.listview_histroy);
        // The cast assumes getHistory returns an ArrayList; any other List type would throw
        // ClassCastException here.
        historyAdapter = new HistoryListViewAdapter(view.getContext(),(ArrayList<History>)getHistoryList());
        listView.setAdapter(historyAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                History item = (History)parent.getItemAtPosition(position);
                final Intent intent = new Intent();
                String codeResult = item.getCode();
                String formatName = item.getCodeType();

                // result and mBarcodeFormat carry the stored code and format, and history "1"
                // marks the launch as coming from this list.
                intent.putExtra("result",codeResult);
                intent.putExtra("mBarcodeFormat",formatName);
                intent.putExtra("history","1");
                // A record with an empty code type gets isHand "1", the same extra
                // HandSearchActivity sends with typed codes.
                if("".equals(item.getCodeType())){
                    intent.putExtra("isHand","1");
                }
                String scanType = item.getScanType();
                // Each scanType from "1" to "9", plus "0", maps to one result screen; for example,
                // "6" opens EcodeResultActivity. A null or unmatched value starts nothing.
                if("1".equals(scanType)){
                    intent.setClass(getActivity(), GoodsResultActivity.class);
                    startActivity(intent);
                }else if("2".equals(scanType)){
                    intent.setClass(getActivity(), BookResultActivity.class);
                    startActivity(intent);
                }else if("3".equals(scanType)){
                    intent.setClass(getActivity(), MagazineResultActivity.class);
                    startActivity(intent);
                }else if("4".equals(scanType)){
                    intent.setClass(getActivity(), GtinAiResultActivity.class);
                    startActivity(intent);
                }else if("5".equals(scanType)){
                    intent.setClass(getActivity(), DrugResultActivity.class);
                    startActivity(intent);
                }else if("6".equals(scanType)){
                    intent.setClass(getActivity(), EcodeResultActivity.class);
                    startActivity(intent);
                }else if("7".equals(scanType)){
                    intent.setClass(getActivity(), NetResultActivity.class);
                    startActivity(intent);
                }else if("8".equals(scanType)){
                    intent.setClass(getActivity(), HanXinResultActivity.class);
                    startActivity(intent);
                }else if("9".equals(scanType)){
                    intent.setClass(getActivity(), DeliveryResultActivity.class);
                    startActivity(intent);
                }else if("0".equals(scanType)){
                    intent.setClass(getActivity(), OtherResultActivity.class);
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    private List<History> getHistoryList(){

        // The int index becomes the category string; for example, 2 becomes "2".
        historyList = DBService.getHistory(String.valueOf(index));
        return historyList;
    }



}
