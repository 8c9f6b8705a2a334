/*
 * Collects tag IDs from two sources into one list with a count for each ID: the phone's NFC
 * foreground dispatch for NfcV tags, and an IvrJackService reader that reports back through the
 * IvrJackAdapter callbacks on this activity. Both sources feed refreshList, which keeps tagArray
 * and tagList index-aligned and asks MHandler to redraw the list and the total later. The read
 * button starts or stops the external reader on a worker thread, and the outcome comes back as
 * handler message 1, which flips bOpened. Tapping a row while the reader is stopped opens a result
 * screen chosen from the tag text, with toEcode deciding the E-code case.
 */
package com.wellalor.yst.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.TagInfoListViewAdapter;
import com.wellalor.yst.model.TagInfo;
import com.wellalor.yst.scanner.result.ChangYuResultActivity;
import com.wellalor.yst.scanner.result.EcodeResultActivity;
import com.wellalor.yst.scanner.result.MouTaiResultActivity;
import com.wellalor.yst.util.ProgressDialogEx;
import com.baidu.mobstat.StatService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rfid.ivrjack.IvrJackAdapter;
import rfid.ivrjack.IvrJackService;
import rfid.ivrjack.IvrJackStatus;

public class NfcActivity extends Activity implements OnClickListener,IvrJackAdapter{

	private RelativeLayout rl1,rl2;
	private ImageButton nfcback;
	private NfcAdapter mAdapter;
	private PendingIntent mPendingIntent;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;

	private TextView totalTextView;
	private boolean isReading=false;
	/**
	 * Parallel to tagArray: item i here holds the count and number for the ID at index i of
	 * tagArray, and refreshList finds entries through tagArray.indexOf.
	 */
	private ArrayList<TagInfo> tagList = new ArrayList<TagInfo>();
	private TagInfoListViewAdapter tagInfoListViewAdapter;
	private ArrayList<String> tagArray = new ArrayList<String>();

	private ListView epcList;
	private ProgressDialogEx pd;
	private MHandler handler;

	/**
	 * Lets the first onDisconnect pass silently, so no "unplugged" toast appears when no device
	 * was ever connected.
	 */
	private boolean bFirstLoad=true;
	/**
	 * True while the external reader is inventorying; only handler message 1 changes it, and only
	 * after a successful readEPC call.
	 */
	private boolean bOpened = false;
	private boolean bCancel = false;
	/**
	 * Coalesces list redraws: while a message 100 is pending, further tag reports do not queue
	 * another.
	 */
	private boolean bUpdateRequired =false;
	private ImageButton readTag;
	private ImageButton clearList;
	private NfcV nfcv = null;

	/**
	 * Static and public; created and opened in onCreate, closed in onDestroy.
	 */
	public static IvrJackService reader = null;
	private static String readPcEpcs;
	private String readEpcs ;
	/**
	 * cMsg and bSuccess are written by the worker thread in onClick and read on the main thread
	 * when message 1 arrives.
	 */
	private String cMsg;
	private boolean bSuccess;
	byte[] data = new byte[256];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc);

		rl1=(RelativeLayout) findViewById(R.id.scanresultid);
		rl2=(RelativeLayout) findViewById(R.id.nfcid);
		nfcback=(ImageButton) findViewById(R.id.img_nfc_back);
		nfcback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// getDefaultAdapter gives null on devices without NFC hardware, so only the external
		// reader can supply tags there.
		mAdapter = NfcAdapter.getDefaultAdapter(this);
        // Check for available NFC Adapter
        if (mAdapter == null) {
        	Toast.makeText(NfcActivity.this, "该设备不支持NFC功能,请插入外接设备！",Toast.LENGTH_LONG).show();
        } else if (mAdapter != null && !mAdapter.isEnabled()) {
        	Toast.makeText(NfcActivity.this, "请在系统设置中启动NFC功能或插入外接设备！",Toast.LENGTH_LONG).show();
        }

		// SINGLE_TOP brings a discovered tag to onNewIntent on this instance instead of starting a
		// new one; onResume passes this intent with mFilters and mTechLists to
		// enableForegroundDispatch.
		mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		mFilters = new IntentFilter[] {
				new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
		};
		// Restricts foreground dispatch to tags that support NfcV.
		mTechLists = new String[][] { new String[] { NfcV.class.getName()} };

		totalTextView = (TextView) findViewById(R.id.epctotal);
		readTag = (ImageButton)findViewById(R.id.readtagimage);
		clearList = (ImageButton)findViewById(R.id.clearrfidlist);

		totalTextView = (TextView) findViewById(R.id.epctotal);
		readTag.setOnClickListener(this);
		clearList.setOnClickListener(this);

		epcList = (ListView) findViewById(R.id.nfcrfiddatalist);
		tagInfoListViewAdapter = new TagInfoListViewAdapter(this,tagList);
		epcList.setAdapter(tagInfoListViewAdapter);
		tagInfoListViewAdapter.notifyDataSetChanged();
        epcList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
	    		// Rows are not opened while the external reader is inventorying.
	    		if (bOpened){
	    			showToast("请先停止扫描");
	    		}else{
            		 TagInfo localTagInfo = (TagInfo) parent.getItemAtPosition(position);
            		 Intent intent = new Intent();
	                  // Computed before the branch, so every tapped tag needs at least 4
	                  // characters or toEcode throws.
	                  String ecode =toEcode(localTagInfo.getTag());
	                  // Tags containing this prefix go to the ChangYu screen. Others are shown as
	                  // an E-code only if toEcode gives a non-empty value.
	                  if(localTagInfo.getTag().contains("0415150000")){
	                      intent.setClass(NfcActivity.this,ChangYuResultActivity.class);
	                      intent.putExtra("result", localTagInfo.getTag());
	                      startActivity(intent);
	                  }else if(!"".equals(ecode)){
	                      intent.setClass(NfcActivity.this,EcodeResultActivity.class);
	                      intent.putExtra("result","E="+ecode);
	                      startActivity(intent);
	                  }else {
	                      Toast.makeText(NfcActivity.this,"暂无此类产品查询接口",Toast.LENGTH_SHORT).show();
	                  }
            	}
			}
        });

       handler = new MHandler(this);

       // The activity is passed both as the context and as the IvrJackAdapter that receives
       // onConnect, onDisconnect, onStatusChange and onInventory.
       reader = new IvrJackService();
		reader.open(this, this);
	}

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Rebuilds an E-code from a hex EPC. Needs at least 4 hex digits or substring throws. When the
     * first hex digit's bits are 0001, 0010 or 0011 and the next three digits read as decimal 96
     * or 128, the result is that first digit plus "0096"/"0128" plus the rest. Otherwise the
     * result is empty: the tag is no E-code.
     */
    public static String toEcode(String epcid){
        String isecode = "",binepc="",isE_ecode_digit;
        isecode = epcid.substring(0,4);//取前4位
        for(int i=0;i<isecode.length();i++){//将16进制每个字符转换为二进制，且补位操作
          String str = Integer.toBinaryString(Integer.parseInt(isecode.substring(i,i+1),16));
          // Left-pads each digit's binary form to 4 bits: digit 3 gives "11", then "000011", and
          // the last 4 characters give "0011".
          binepc += ("0000"+str).substring(("0000"+str).length()-4);
        }
        String genType = binepc.substring(0,4);//判断前4位是否表示EPC_Gen类型
        isecode = "";
        if("0001".equals(genType)||"0010".equals(genType)||"0011".equals(genType)){
            // Example with "3060AB": the digits give 0011 0000 0110 0000, so genType is "0011" and
            // bits 4 to 16 are 000001100000, which is 96. The result is "3" + "0096" + "AB".
            isE_ecode_digit = Integer.parseInt(binepc.substring(4,16),2)+"";//截取第5~16位转换为十进制
            int  y_digit = 4-(isE_ecode_digit.length());//需补位数
            for (int i = 0;i<y_digit;i++){//高位补0
                isE_ecode_digit= 0+isE_ecode_digit;
            }
            // Twelve bits are at most 4095, so after padding the string is exactly 4 digits and
            // this takes all of them.
            String isEE_ecode = isE_ecode_digit.substring(0,4);//判断国家标识是否是E-code
            if("0096".equals(isEE_ecode)){
                isecode = epcid.substring(0,1) + "0096";//还原E-code 编码
            }else if("0128".equals(isEE_ecode)){
                isecode = epcid.substring(0,1) + "0128";
            }
        }
        // Returns before the remaining digits are appended, so a non-E-code gives exactly "".
        if ("".equals(isecode)) return "";
        isecode += epcid.substring(4,epcid.length());
        return isecode;
    }

	@Override
	public void onNewIntent(Intent intent) {
		String action = intent.getAction();
		if (action.trim().equals(NfcAdapter.ACTION_TECH_DISCOVERED)) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			nfcv = NfcV.get(tag);
			// The ID bytes are written from last to first, then upper-cased. IDs starting "E0040"
			// open MouTaiResultActivity; all others join the list.
			String eCode = bytesToHexString(tag.getId()).toUpperCase();

			if(eCode!=null&&!"".equals(eCode)){
				if(eCode.startsWith("E0040")){
				    Intent i=new Intent();
				    i.setClass(this,MouTaiResultActivity.class);
				    i.putExtra("code",eCode);
				    startActivity(i);
				}else{
					refreshList(eCode);
				}
			}
		}
	}

	/**
	 * Returns lowercase hex with the bytes in reverse order, so {0x01, 0xAB} gives "ab01". Null or
	 * empty input gives null.
	 */
	private String bytesToHexString(byte[] src) {
		   StringBuilder stringBuilder = new StringBuilder(); 
		   if (src == null || src.length <= 0) {  
		      return null;  
		    } 
		    char[] buffer = new char[2];
		    for ( int i = src.length-1; i >= 0; i--) {
		      // The 0x0F mask drops the sign extension of negative bytes: 0xAB is -85 as a byte,
		      // yet this still yields digit a.
		      buffer[0] = Character.forDigit((src[i]>>>4) & 0x0F, 16);
		      buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
		      System.out.println(buffer);
		      stringBuilder.append(buffer);  
		    } 
		    return stringBuilder.toString();  
	}

	private void refreshList(String tags){
		// The reader may report several IDs separated by ';'. An NFC tag gives a single ID.
		String[] epcs=tags.split(";");
	    for(String e:epcs)
	    {
	    	if (tagArray.contains(e)){
	    		// Counts are stored as strings, so each repeat parses the count, adds one and
	    		// writes it back.
	    		int tempCount=Integer.parseInt(tagList.get(tagArray.indexOf(e)).getCount());
	    		tagList.get(tagArray.indexOf(e)).setCount(Integer.toString(tempCount+1));
	    		if (!bUpdateRequired) {
	    			// Delays the adapter redraw by 80 ms so that a burst of reports triggers one
	    			// redraw.
	    			handler.sendEmptyMessageDelayed(100, 80);
	    			bUpdateRequired = true;
	    		}
	    	}
	    	else{
	    		TagInfo tag = new TagInfo();
	    		tagArray.add(e);
	    		tag.setTag(e);
	            // The row number is the ID's 1-based position in first-seen order.
	            tag.setNum(Integer.toString(tagArray.size()));
	            tag.setCount("1");
	            tagList.add(tag);
	            if (!bUpdateRequired) {
	            	handler.sendEmptyMessageDelayed(100, 80);
	    			bUpdateRequired = true;
	    		}

	    	}
	    }
	    // Each call queues its own total update one second later. These are not coalesced.
	    handler.sendEmptyMessageDelayed(104, 1000);
	}

	/**
	 * Static with a weak reference, so delayed messages still in the queue do not keep the
	 * activity from being collected.
	 */
	static class MHandler extends Handler{
		WeakReference<NfcActivity> outerClass;

		MHandler(NfcActivity activity){
			outerClass = new WeakReference<NfcActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {

			NfcActivity activity = outerClass.get();
			switch (msg.what) {
				case 1:
				// Closes the dialog opened in onClick and re-enables the button that onClick
				// disabled.
				activity.pd.dismiss();
				activity.readTag.setEnabled(true);
				if (!activity.bCancel) {
					if (activity.bSuccess) {
						// On success readEPC(!bOpened) has started or stopped inventory, so the
						// flag and the icon follow the new state.
						activity.bOpened = !activity.bOpened;
						if (!activity.bOpened) {
							activity.readTag.setBackgroundResource(R.drawable.ic_nfc_readrfid);
						} else {
							activity.readTag.setBackgroundResource(R.drawable.ic_nfc_stoprfid);
						}
					}else{
						// The icon was reset when the button was pressed; it shows the state
						// that still holds.
						activity.readTag.setBackgroundResource(activity.bOpened ? R.drawable.ic_nfc_stoprfid : R.drawable.ic_nfc_readrfid);
						if (activity.cMsg!=null){
							activity.showToast(activity.cMsg);
						}
					}
				}
				break;

				case 100:
					activity.tagInfoListViewAdapter.notifyDataSetChanged();
					activity.bUpdateRequired =false;
					break;

				case 104:
					// The total counts distinct IDs, not the sum of the per-tag counts.
					activity.totalTextView.setText(""+ activity.tagArray.size()+"");
					activity.bUpdateRequired =false;
					break;

			}

		}
	}

    private void showToast(String msg){
    	showToast(msg,R.drawable.icon_info,true);
   }

    private void showToast(String msg, int resource, boolean _double){
	   	LayoutInflater inflater = getLayoutInflater();
	   	View layout = inflater.inflate(R.layout.toast,null);
	   	Toast toast = new Toast(getApplicationContext());
	   	toast.setGravity(Gravity.CENTER, 0, 0);
	   	toast.setDuration(Toast.LENGTH_SHORT );
	   	toast.setView(layout);
	   	TextView toast_msgbox = (TextView) layout.findViewById(R.id.toastbox_message);
	   	toast_msgbox.setText(msg);

	   	// The icon is set only for a positive resource ID. Otherwise the layout's own image stays.
	   	if (resource > 0){
	   		ImageView img = (ImageView) layout.findViewById(R.id.toastbox_icon);
	   		img.setImageResource(resource);
	   	}
	   	toast.show();
   }

	private void showToast(String msg, int resource){
	   		showToast(msg,resource,false);
   }

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Dispatch is enabled only when NFC hardware exists. The external reader works without it.
		if (mAdapter != null)
			mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters,
					mTechLists);
	}


	@Override
	protected void onDestroy() {
		// The reader is static, so it is closed here together with the activity that opened it.
		if (reader!=null) {
			reader.close();
			Log.i("HEX", "reader close");
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK){
			// Stops a running inventory before leaving, so the reader is not left reading.
			if (bOpened){  
				reader.stopReadEPC();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clearrfidlist:
			clearTagList();
			break;
		case R.id.readtagimage:
			// Blocks a second press until message 1 re-enables the button.
			readTag.setEnabled(false);
			if (!bOpened)
	    		pd = ProgressDialogEx.show(NfcActivity.this, "开始读取电子标签");
	    	else
	    		pd = ProgressDialogEx.show(NfcActivity.this, "停止读取电子标签");
			new Thread() {
				@Override
				public void run() {
					try {
						// The "insert device" text is the default failure message. It changes only
						// for a -1 result or an exception.
						cMsg = "请插入RFID读取设备";
						bSuccess = false;
						// true starts inventory and false stops it. Only 0 counts as success, and
						// -1 means the device battery is low.
						int res = reader.readEPC(!bOpened);
						if ((res == 0) && (!bCancel)) {
							bSuccess = true;
						} else if (res == -1) {
							cMsg = "设备电量不足，请更换!";
						}
					} catch (Exception e) {
					cMsg = "未知错误";
					bSuccess = false;
					}
					// Posted to the handler so that the dialog, the button and the toast are
					// updated on the main thread.
					handler.sendEmptyMessage(1);
				}
			}.start();
			isReading=false;
			// The icon is reset right away; message 1 sets the correct one once the reader
			// answers.
			readTag.setBackgroundResource(R.drawable.ic_nfc_readrfid);
			break;
           }


	}


	/**
	 * Both parallel lists are cleared together so that indexes stay matched.
	 */
	private void clearTagList(){
		tagArray.clear();
		tagList.clear();
		totalTextView.setText(" 0");
        epcList.setAdapter(tagInfoListViewAdapter);
		tagInfoListViewAdapter.notifyDataSetChanged();
		// Cleared so that the next report schedules its own redraw.
		bUpdateRequired = false;
	}

	@Override
	public void onConnect(String serialNumber) {
		showToast("RFID设备已连接", R.drawable.toastbox_auth_success);
		// Hides the NFC prompt panel and shows the tag list panel.
		rl2.setVisibility(View.GONE);
		rl1.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDisconnect() {
		if (!bFirstLoad){
			showToast("RFID设备已拔出", R.drawable.toastbox_remove);
		}
			bFirstLoad = false;

	}

	@Override
	public void onStatusChange(IvrJackStatus status) {
		switch (status) {
		case ijsDetecting:
			// This dialog is dismissed when the reader reaches either the recognized or the
			// unrecognized state.
			pd = ProgressDialogEx.show(NfcActivity.this, "RFID设备正在连接中...");
			break;
		case ijsRecognized:
			pd.dismiss();
			break;
		case ijsUnRecognized:
			pd.dismiss();
			Toast.makeText(NfcActivity.this, "RFID设备未能识别....",  Toast.LENGTH_SHORT).show();
		default:
			break;
		}

	}

	@Override
	public void onInventory(String tagIds) {
		// The reader's IDs go through the same counting path as NFC tags.
		refreshList(tagIds);		
	}

    /**
     * Two hex characters make each byte, so "A1FF" gives {0xA1, 0xFF}. An odd length throws on the
     * last character.
     */
    private byte[] convertStringToByteArray(String hexString) {
    	int len = hexString.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Integer.parseInt(hexString.substring(i, i + 1), 16) << 4) + Integer.parseInt(hexString.substring(i + 1,i + 2), 16) & 0xFF);
		}
		return data;
	}

	/**
	 * Uppercase hex in forward order, for len bytes from pos: {0x0A, 0xFF} with pos 0 and len 2
	 * gives "0AFF". A negative byte prints as two digits, -1 as "FF".
	 */
	private String convertByteArrayToString(byte[] data, int pos, int len) {
		String hexString = "";
		for (int i = pos; i < pos + len; i++) {
			String u = String.format("%02X", data[i]);
			hexString += u;
		}
		return hexString;
	}


}
