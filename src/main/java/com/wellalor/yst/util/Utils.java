/*
 * Stateless helpers: formatting the current time, saving a bitmap as a PNG on external storage,
 * cropping a bitmap to a circle, and converting dp to pixels.
 */
package com.wellalor.yst.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
	public static String getCurrentTime(String dateForm) {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateForm,
				Locale.getDefault());

		return simpleDateFormat.format(date);
	}

	public static String getCurrentTime() {
		// The default pattern puts two spaces between the date and the time.
		return getCurrentTime("yyyy-MM-dd  HH:mm:ss");
	}

	/**
	 * 保存图片
	 * 
	 * @param bitmap
	 */
	public static String savePhoto(Bitmap bitmap, String path, String fileName) {
		// Stays null unless the PNG is fully written, so null means storage not mounted, a null
		// bitmap, a failed compress or an I/O error.
		String result = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File filepath = new File(path);
			if (!filepath.exists()) {
				filepath.mkdirs();
			}
			File file = new File(path, fileName + ".png");
			FileOutputStream outputStream = null;
			// 尝试创建目标文件
			try {
				outputStream = new FileOutputStream(file);
				if (bitmap != null) {
					if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
						outputStream.flush();
						result = file.getPath();
					}
				}
			} catch (FileNotFoundException e) {
				file.delete();
				e.printStackTrace();
			} catch (IOException e) {
				file.delete();
				e.printStackTrace();
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Also removes the file opened for a null bitmap or a failed compress, which the catch
			// blocks do not cover.
			if (result == null) {
				file.delete();
			}
		}
		return result;
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap, Uri imageUri) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Takes the largest square: a landscape image is clipped evenly left and right, while a
		// portrait one keeps its top square. E.g. 300x200 gives src 50,0,250,200 and a 200x200
		// output with a circle of radius 100; integer division makes an odd 101-pixel side give
		// radius 50.
		float roundPx = 0;
		float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right,
				(int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);
		// SRC_IN keeps the bitmap only where the circle was drawn, so the circle's colour does not
		// show and the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);

		return output;
	}

	/**
	 * dp 转换为px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel, e.g. 3dp at
		// density 1.5 is 4.5 and becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
}
