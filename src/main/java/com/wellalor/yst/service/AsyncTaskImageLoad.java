package com.wellalor.yst.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image URL, shows it in the ImageView, and saves a PNG copy under the ShareSDK
 * folder on external storage.
 */
public class AsyncTaskImageLoad extends AsyncTask<String, Integer, Bitmap> {

	private ImageView imageView = null;
	private String url;

	public AsyncTaskImageLoad(ImageView imageView) {
		super();
		this.imageView = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {

		InputStream input = null;
		Bitmap bmp = null;
		try {
			// Kept in a field so onPostExecute can compare it with the view's tag.
			url = urls[0];
			URL link = new URL(urls[0]);
			HttpURLConnection conn = (HttpURLConnection) link.openConnection();
			conn.setConnectTimeout(6000);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.connect();
			input = conn.getInputStream();
			// On any network or decode failure bmp stays null and onPostExecute does nothing.
			bmp = BitmapFactory.decodeStream(input);
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bmp;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (null != imageView) {
			if (null != result) {
				// The image is only set if the view's tag still equals this URL, so a reused view is
				// not given an outdated image; a null tag throws here.
				if (imageView.getTag().equals(url)) {
					imageView.setImageBitmap(result);
					String root = Environment.getExternalStorageDirectory()
							+ "/ShareSDK/";
					File dir = new File(root);
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// File name is the URL text between the last '/' and the last '.' after it (or
					// the end); with no '/' it becomes "null.png".
					String pathImage = root + getFileName(url) + ".png";
					File fileImage = new File(pathImage);
					if(fileImage.exists()){
						// Any existing file with this name is replaced.
						fileImage.delete();
					}
					try {
						FileOutputStream fos = new FileOutputStream(fileImage);
						result.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(imageView.getContext(), "保存错误" + e.toString(), 
	        			        Toast.LENGTH_LONG).show();
					}

				}

			}

		}

		super.onPostExecute(result);
	}

	public String getFileName(String url) {
		int start = url.lastIndexOf("/");
		int end = url.lastIndexOf(".") > start ? url.lastIndexOf(".") : url.length();
		if (start != -1 && end != -1) {
			return url.substring(start + 1, end);
		} else {
			return null;
		}
	}

}
