/*
 * Binds a list of ComEcodeInfo entries to rows showing name, code number, status and time. A
 * holder kept in each row's tag avoids repeated view lookups when rows are recycled.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.model.ComEcodeInfo;

import java.util.ArrayList;

public class EcodeXListViewAdapter extends BaseAdapter{
	
	 /**
	  * The empty list created here is replaced by the constructor's argument, so the adapter shows
	  * and tracks the caller's list.
	  */
	 private ArrayList<ComEcodeInfo> list = new ArrayList<ComEcodeInfo>();
	 private Context context;

	public EcodeXListViewAdapter(Context context,ArrayList<ComEcodeInfo> list) {
		this.context 	= context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ComEcodeInfo item = list.get(position);
		EcodeItem ecodeItem = null;
		
		  if (convertView == null) {
			  ecodeItem = new EcodeItem();

	            LayoutInflater inflater = LayoutInflater.from(context);
	            // Passing the parent with attachToRoot false applies the parent's layout params to
	            // the row without adding the row to the parent, which the list does itself.
	            convertView = inflater.inflate(R.layout.activity_ecodexlistview_item, parent, false);

	            ecodeItem.ecodeName = (TextView) convertView.findViewById(R.id.ecodename);
	            ecodeItem.codeNum = (TextView) convertView.findViewById(R.id.codenum);
	            ecodeItem.status = (TextView) convertView.findViewById(R.id.status);
	            ecodeItem.time = (TextView) convertView.findViewById(R.id.time);

	            convertView.setTag(ecodeItem);
	        } else {
	        	ecodeItem = (EcodeItem) convertView.getTag();
	        }
		  
	        
	        ecodeItem.ecodeName.setText(item.getEcodeName());
	        // Concatenating with "" turns the value into a String, so the text overload of setText
	        // is used; for example, 12 shows as "12".
	        ecodeItem.codeNum.setText(item.getCodeNum() + "");
	        ecodeItem.status.setText(item.getStatus());
	        ecodeItem.time.setText(item.getTime());
		
		return convertView;
	}
	
	/**
	 * Holder for the four text views of a row.
	 */
	class EcodeItem {
        TextView ecodeName;
        TextView codeNum;
        TextView status;
        TextView time;
    }

}
