/*
 * Wraps the app's SQLite file yst.db, which is shipped as a raw resource and copied into the app's
 * databases directory. The constructor stores the Context in a static field and computes filePath;
 * every static method uses that context, so a DBService must be constructed first. Each static
 * method builds its own DatabaseHelper, runs one insert, query or delete, and closes the database
 * on its normal path. Query methods read columns by position, so they depend on each table's
 * column order.
 */
package com.wellalor.yst.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellalor.yst.R;
import com.wellalor.yst.model.APPMInfo;
import com.wellalor.yst.model.CardInfo;
import com.wellalor.yst.model.History;
import com.wellalor.yst.model.WdfxInfo;
import com.wellalor.yst.model.WdtmInfo;
import com.wellalor.yst.util.CardDecrypt;
import com.wellalor.yst.util.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DBService {
	public static final String DBNAME = "yst.db";
	public String filePath = null;
	/**
	 * Shared by all static methods; each new DBService replaces it.
	 */
	static Context context = null;
	
	public DBService(Context c) {
		context = c;
        // String.replace changes every "files" in the path: /data/data/pkg/files becomes
        // /data/data/pkg/databases.
        String path = context.getFilesDir().getAbsolutePath()
                .replace("files", "databases");
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdir creates only the last directory level.
            dir.mkdir();
        }
        filePath = path  + "/" + DBNAME;
	}
	// 判断数据库是否存在
	public boolean isExist() {
        File file = new File(filePath);
        // Checks only that the file is present, not its contents.
        return file.exists() ? true : false;
    }
	
	public static void createTable(String sql){
		// Runs any SQL statement given to it; the database is left open.
		DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
		SQLiteDatabase db = dbhelp.getReadableDatabase(); 
		db.execSQL(sql);
	}

	// 将raw中的数据库复制到/data/data/<package>/database目录中
	public void copyDataBase() throws Exception {

		// Copies in 1 KB chunks. createNewFile does nothing if the file exists, and
		// FileOutputStream truncates the file, so a new copy replaces old contents.
		InputStream inputStream = context.getResources().openRawResource(
				R.raw.yst);
		File dbFile = new File(filePath);
		dbFile.createNewFile();
		FileOutputStream fos = new FileOutputStream(dbFile);
		byte[] buffer = new byte[1024];
		int count = 0;
		while ((count = inputStream.read(buffer)) != -1) {
			fos.write(buffer, 0, count);
		}
		fos.close();
		inputStream.close();
	}
	
	/**
	 * Any exception is swallowed, so a failed insert leaves no row and reports nothing.
	 */
	public static void addHistory(String code,String category,String scanType,String codeType,String scanTime,String encodedAddress) {
		try{
			DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
			SQLiteDatabase db = dbhelp.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("SCAN_CODE", code);
			values.put("CATEGORY", category);
			values.put("SCAN_TYPE", scanType);
			values.put("CODE_TYPE", codeType);
			values.put("SCAN_TIME", scanTime);
			String address = "";
			try {
				// URL-decodes the address, so "a%20b+c" is stored as "a b c". If UTF-8 is
				// unsupported, the encoded text is kept.
				address = URLDecoder.decode(encodedAddress, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
				address = encodedAddress;
			}
			values.put("SCAN_ADDRESS", address);
			db.insert("HISTORY", null, values);
			db.close();
		}catch(Exception ex){
			
		}
		
	}
	public static List<History> getHistory(String category) {
		List<History> list = new ArrayList<History>();
		DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
		SQLiteDatabase db = dbhelp.getReadableDatabase();
		// Returns at most the 20 newest rows of the category. scan_time is compared as text, so
		// the order is chronological only for fixed-width timestamps.
		Cursor cursor = db.rawQuery("select * from HISTORY where CATEGORY= ? order by scan_time desc limit 0,20",new String[]{category});
		
		while (cursor.moveToNext()) {
			History c = new History();
			// Columns by position: 0 id, 1 code, 2 category, 3 scan type, 4 code type, 5 time, 6
			// region.
			c.setId(cursor.getInt(0));
			c.setCode(cursor.getString(1));
			c.setCategory(cursor.getString(2));
			String scanType = cursor.getString(3);
			c.setScanType(scanType);
			c.setCodeType(cursor.getString(4));
			c.setScanTime(cursor.getString(5));
			c.setRegion(cursor.getString(6));
			c.setScanType(scanType);
			if("1".equals(scanType)){
				// Scan types 0 to 9 each get their logo's drawable id as text in imgUrl; any other type
				// leaves imgUrl unset.
				c.setImgUrl(String.valueOf(R.drawable.ic_goodslogo));
			}else if("2".equals(scanType)){
				c.setImgUrl(String.valueOf(R.drawable.ic_booklogo));
			}else if("3".equals(scanType)){
				c.setImgUrl(String.valueOf(R.drawable.ic_magazinelogo));
			}else if("4".equals(scanType)){
				c.setImgUrl(String.valueOf(R.drawable.ic_gtinailogo));
			}else if("5".equals(scanType)){
				c.setImgUrl(String.valueOf(R.drawable.ic_druglogo));
			}else if("6".equals(scanType)){
				c.setImgUrl(String.valueOf(R.drawable.ic_ecodelogo));
			}else if("7".equals(scanType)){
				c.setImgUrl(String.valueOf(R.drawable.ic_netlogo));
			}else if("8".equals(scanType)){
				c.setImgUrl(String.valueOf(R.drawable.ic_hanxinlogo));
			}else if("9".equals(scanType)){
				c.setImgUrl(String.valueOf(R.drawable.ic_deliverylogo));
			}else if("0".equals(scanType)){
				c.setImgUrl(String.valueOf(R.drawable.ic_otherlogo));
			}
			list.add(c);
		}
		db.close();
		return list;
	}
	/**
	 * Unlike addHistory, no exceptions are caught here, so failures reach the caller.
	 */
	public static void addMyCode(String content,String type,String time,String imagePath) {
		DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
		SQLiteDatabase db = dbhelp.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("CODE_NR", content);
		values.put("CODE_SJ", time);
		values.put("CODE_LX", type);
		values.put("CODE_TPLJ", imagePath);
		db.insert("MYCODE", null, values);
		db.close();
	}
	public static void addMyCodeLx(String type) {
		try{
			DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
		    SQLiteDatabase db = dbhelp.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put("CODE_LX", type);
			db.insert("MYCODELX", null, values);
			db.close();
		}catch(Exception ex){
			
		}
		
	}
	public static List<WdtmInfo>  getWdtm(int page) {
		List<WdtmInfo> list = new ArrayList<WdtmInfo>();
		DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
		SQLiteDatabase db = dbhelp.getReadableDatabase();
		// Pages are 1-based, so page 1 gives offset 0; each page holds 20 rows.
		int offset = page * 20 - 20;
		// The offset is built into the SQL text: page 3 gives offset 40, which returns rows 41 to
		// 60.
		Cursor cursor = db.rawQuery("select * from MYCODE order by CODE_SJ desc limit "+ offset+ ",20",new String[]{});
		WdtmInfo info = null;
		while(cursor.moveToNext()){
			info = new WdtmInfo();
			info.setID(cursor.getString(0));
			// MYCODE columns are read as 1 type, 2 time, 3 content and 4 image path, which is not
			// the order the inserts list them.
			info.setTMNR(cursor.getString(3));
			info.setTMLX(cursor.getString(1));
			info.setSCSJ(cursor.getString(2));
			info.setTPDZ(cursor.getString(4));
			list.add(info);
		}
		db.close();
		return list;
	}
	public static List<String> getWdtmlx() {
		List<String> list = new ArrayList<String>();
		DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
		SQLiteDatabase db = dbhelp.getReadableDatabase();
		// Newest type first by ID; only column 1 is returned, and duplicates are returned as
		// stored.
		Cursor cursor = db.rawQuery("select * from MYCODELX order by ID desc",new String[]{});
		while(cursor.moveToNext()){
			list.add(cursor.getString(1));
		}
		db.close();
		return list;
	}
	public static void deleteWdtm(String id) {
		DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
	    SQLiteDatabase db = dbhelp.getReadableDatabase();
	    db.delete("MYCODE", "ID=?", new String[]{id});
	    db.close();
	}
	public static void addMyShare(String content,String type,String time) {
		DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
		SQLiteDatabase db = dbhelp.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("SHARELX", type);
		values.put("SHARENR", content);
		values.put("SHARESJ", time);
		db.insert("MYSHARE", null, values);
		db.close();
	}
	public static List<WdfxInfo>  getWdfx(int page) {
		List<WdfxInfo> list = new ArrayList<WdfxInfo>();
		DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
		SQLiteDatabase db = dbhelp.getReadableDatabase();
		int offset = page * 20 - 20;
		// Same paging as getWdtm: offset (page-1)*20, 20 rows.
		Cursor cursor = db.rawQuery("select * from MYSHARE order by SHARESJ desc limit "+ offset+ ",20",new String[]{});
		WdfxInfo info = null;
		while(cursor.moveToNext()){
			info = new WdfxInfo();
			info.setID(cursor.getString(0));
			// MYSHARE columns are read as 1 type, 2 content and 3 time.
			info.setFXLX(cursor.getString(1));
			info.setFXNR(cursor.getString(2));
			info.setFXSJ(cursor.getString(3));
			list.add(info);
		}
		db.close();
		return list;
	}
	public static void addMyAPP(String id,String name,String logo,String link,String intro,String time) {
		DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
		SQLiteDatabase db = dbhelp.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("APPID", id);
		values.put("APPNAME", name);
		values.put("APPLOGO", logo);
		values.put("APPLINK", link);
		values.put("APPJJ", intro);
		values.put("APPTIME", time);
		db.insert("MYAPP", null, values);
		db.close();
	}
	public static List<APPMInfo>  getWdAPP() {
		List<APPMInfo> list = new ArrayList<APPMInfo>();
		try{
			DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
			SQLiteDatabase db = dbhelp.getReadableDatabase();
			// On an exception, the list keeps the rows added before it, unlike getMyCard.
			Cursor cursor = db.rawQuery("select * from MYAPP order by APPTIME desc",new String[]{});
			APPMInfo info = null;
			while(cursor.moveToNext()){
				info = new APPMInfo();
				info.setAppid(cursor.getString(0));
				info.setAppname(cursor.getString(1));
				info.setApplogo(cursor.getString(2));
				info.setApplink(cursor.getString(3));
				info.setAppjj(cursor.getString(4));
				info.setApptime(cursor.getString(5));
				list.add(info);
			}
			db.close();
		}catch(Exception ex){
			
		}
		return list;
	}
	public static void deleteWdAPP(String id) {
		DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
	    SQLiteDatabase db = dbhelp.getReadableDatabase();
	    // A null id throws before any delete. An empty id passes an empty where clause, which
	    // deletes every MYAPP row.
	    if(!id.equals("")){
	    	db.delete("MYAPP", "APPID=?", new String[]{id});
			db.close();
	    }else{
		    db.delete("MYAPP", "", new String[]{});
		    db.close();
	    }
	}
	
	public static void addMyCard(String text, String imagePath, String time) {
		DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
		SQLiteDatabase db = dbhelp.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("inputtext", text);
		values.put("kpath", imagePath);
		values.put("ktime", time);
		db.insert("t_hanxininfo", null, values);
		db.close();
	}
	public static List<CardInfo>  getMyCard() {
		List<CardInfo> list = new ArrayList<CardInfo>();
		try{
			DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
			SQLiteDatabase db = dbhelp.getReadableDatabase();
			Cursor cursor = db.rawQuery("select * from t_hanxininfo order by id desc",new String[]{});
			CardInfo info = null;
			while(cursor.moveToNext()){
				// Each stored text is decoded by CardDecrypt.CardDe into a CardInfo; the id comes
				// from column 0 and the image path from column 2. A failure on any row returns an
				// empty list.
				CardDecrypt cd = new CardDecrypt();
				info = cd.CardDe(cursor.getString(1));
				info.setID(cursor.getString(0));
				info.setImage(cursor.getString(2));
				list.add(info);
			}
			db.close();
		}catch(Exception ex){
			list = new ArrayList<CardInfo>();
		}
		return list;
	}
	public static void deleteWdCard(String id) {
		DatabaseHelper dbhelp = new DatabaseHelper(context, DBNAME);  
	    SQLiteDatabase db = dbhelp.getReadableDatabase();
	    // An empty id deletes nothing.
	    if(!id.equals("")){
	    	db.delete("t_hanxininfo", "id=?", new String[]{id});
			db.close();
	    }
	}
	
	
	
}
