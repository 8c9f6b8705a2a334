/*
 * Shows a generated code image, stores it as a PNG, records it in the database and lets the user
 * share it or copy it into the system gallery. onCreate reads the bitmap, the TMNR payload and the
 * TMLX label from the intent. It writes the PNG through saveBitmap, which sets imageName, and then
 * starts a thread that saves the payload, label, date and file path through DBService. The share
 * button sends that same file to OnekeyShare. The save button inserts the bitmap into MediaStore
 * and asks mediaScanner to scan the file behind the returned URI, which
 * getFilePathByContentResolver looks up.
 */
package com.wellalor.yst.create.code;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.wellalor.yst.R;
import com.wellalor.yst.service.DBService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class ShareCodeActivity extends Activity implements View.OnClickListener{
	private String titleName;
	private ImageView resultView;
	private ImageButton backBtn;
	private TextView titleTv;
	private ImageView shareIv;
	private ImageView saveCaptureIv;
	
	private String code;
	/**
	 * An empty string, not null, when no file was written.
	 */
	private String savedImagePath;
	private String codeType;
	/**
	 * Random UUID file name without its extension. It is null before saveBitmap runs and after a
	 * failed write, which is what the share button checks.
	 */
	private String imageName;
	/**
	 * The file is written here, the folder that savedImagePath and the share path name.
	 */
	private String tempImagePath = Environment.getExternalStorageDirectory()+"/ShareSDK";
	private Bitmap bitmap;  
    /**
     * Content URI string from the last gallery insert. mediaScanner's connect callback parses it,
     * so it must be set before connect is called.
     */
    private String url;   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_code);
		ShareSDK.initSDK(this);
		bitmap = getIntent().getParcelableExtra("bmp");
		titleName = getIntent().getStringExtra("titleName");
		code = getIntent().getStringExtra("TMNR");
		codeType = getIntent().getStringExtra("TMLX");
		backBtn = (ImageButton)findViewById(R.id.img_share_code_back);
		titleTv = (TextView)findViewById(R.id.id_share_code_title);
		resultView = (ImageView)findViewById(R.id.id_code_image);
		shareIv = (ImageView) findViewById(R.id.id_share);
		saveCaptureIv = (ImageView)findViewById(R.id.id_save_capturre);
		titleTv.setText(titleName);
		resultView.setImageBitmap(bitmap);
		// Must run before savedImagePath is built, because saveBitmap assigns imageName, or leaves it null when
		// the picture is not written; the code is then recorded with no picture path.
		saveBitmap(bitmap);
		savedImagePath = imageName == null ? "" : Environment.getExternalStorageDirectory()+"/ShareSDK/"+imageName+".png";
		backBtn.setOnClickListener(this);
		shareIv.setOnClickListener(this);
		saveCaptureIv.setOnClickListener(this);
		// The database write runs off the UI thread and is not awaited. The date is formatted as
		// year/month/day separated by slashes.
		new Thread(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd"); 
				String time = format.format(new Date(System.currentTimeMillis()));
				DBService.addMyCode(code, codeType, time, savedImagePath);
			}
		}).start();
	}

	/**
	 * 保存至本地
	 */
	public void saveBitmap(Bitmap bitmap) {
		try {
			// Creates the folder, with any parents, on first use.
			File imagePath = new File(tempImagePath);
			if (!imagePath.exists()) {
				imagePath.mkdirs();
			}
			// A fresh UUID is chosen on each call, so repeated visits add new files rather than
			// replacing old ones. The delete below only matters if a name clashes.
			imageName = UUID.randomUUID().toString();
			File file = new File(tempImagePath+"/"+imageName+".png");
			if(file.exists()) {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(file);
			// A null bitmap throws here and falls to the catch, like any I/O error, which leaves
			// imageName null.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			imageName = null;
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_share_code_back:
			finish();
			break;
		case R.id.id_share:
			 if(null != imageName){  
	             OnekeyShare oks = new OnekeyShare();  
	             //关闭sso授权  
	             oks.disableSSOWhenAuthorize();  
	             // This must name the same file saveBitmap wrote; imageName is null when it wrote none.
	             oks.setImagePath(Environment.getExternalStorageDirectory()+"/ShareSDK/"+imageName+".png");
	             // site是分享此内容的网站名称  
	             oks.setSite(getString(R.string.app_name));   
	             // 启动分享GUI  
	             oks.show(this);   
         }else{  
             Toast.makeText(this, "图片不能为空'", Toast.LENGTH_SHORT).show();  
         }  
			break;
		case R.id.id_save_capturre:
			try {
				if(null !=bitmap){  
		               // Stores a separate copy in the gallery, titled with the current time in
		               // milliseconds, apart from the PNG written by saveBitmap. A null result
		               // means the insert failed.
		               url=MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,String.valueOf(System.currentTimeMillis()), "");  
		               if (url == null) {
		                   Toast.makeText(this, "保存失败",Toast.LENGTH_SHORT).show();
		                   // This break leaves the switch, so no scan is started.
		                   break;
		               }
		               // The scan runs later in mediaScanner's callbacks, so this toast shows
		               // before the scan finishes.
		               mediaScanner .connect();  
		              Toast.makeText(this, "保存成功",Toast.LENGTH_SHORT).show(); 
	           }else{  
	               Toast.makeText(this, "图片不能为空'",Toast.LENGTH_SHORT).show();  
	           }  
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	   /**
	    * Built when the activity object is created, so it holds the activity as its context. Once
	    * connected, it resolves url to a file path and scans that file, then disconnects when the
	    * scan completes.
	    */
	   final MediaScannerConnection mediaScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {  
		    @Override
		    public void onMediaScannerConnected() {  
		        mediaScanner.scanFile(getFilePathByContentResolver(ShareCodeActivity.this,  
                        Uri.parse(url)), "image/jpeg");  
		    }  
		  
		    @Override
		    public void onScanCompleted(String path, Uri uri) {  
		        mediaScanner.disconnect();  
		    }  
		}); 

  
     
    /**
     * Maps a content URI to its file path through the DATA column. It returns null for a null uri
     * or when the query gives anything other than exactly one row. It throws
     * IllegalArgumentException when the query itself returns null. Once a cursor is obtained, it
     * is closed in every case.
     */
    public static  String getFilePathByContentResolver(Context context, Uri uri) {  
        if (null == uri) {  
            return null;  
        }  
        Cursor c = context.getContentResolver().query(uri, null, null, null,  
                null);  
        String filePath = null;  
        if (null == c) {  
            throw new IllegalArgumentException(  
                    "Query on " + uri + " returns null result.");  
        }  
        try {  
            if ((c.getCount() == 1) && c.moveToFirst()) {  
                filePath = c.getString(c  
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));  
            }  
        } finally {  
            c.close();  
        }  
        return filePath;  
    } 
}
