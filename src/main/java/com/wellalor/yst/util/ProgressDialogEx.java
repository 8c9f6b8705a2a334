/*
 * Builds a centred loading dialog from the CustomProgressDialog style and customprogressdialog
 * layout, holding an animated image and a message line. Every factory call replaces one shared
 * static instance, and the instance methods read that static field instead of this, so animation
 * and message changes land on the most recently created dialog.
 */
package com.wellalor.yst.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellalor.yst.R;

public class ProgressDialogEx extends Dialog {
	public ProgressDialogEx(Context context) {
		super(context);
	}

	public ProgressDialogEx(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Null until the first createDialog call; later calls overwrite it.
	 */
	private static ProgressDialogEx dialog;

	public static ProgressDialogEx createDialog(Context context) {
		dialog = new ProgressDialogEx(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (dialog == null) {
			return;
		}

		ImageView imageView = (ImageView) dialog
				.findViewById(R.id.toastbox_anim);//图片位置

		// The image background must be an AnimationDrawable or the cast throws; start() is called
		// on every focus change, gained or lost.
		AnimationDrawable anim = (AnimationDrawable) imageView.getBackground();
		anim.start();
	}


	public static ProgressDialogEx show(Context context, String strMessage) {
		createDialog(context);

		if (dialog == null) {
			return null;
		}

		TextView txtv = (TextView) dialog
				.findViewById(R.id.toastbox_message);//消息
		if (txtv != null) {
			txtv.setText(strMessage);
		}

		dialog.show();
		return dialog;
	}

	/**
	 * 设置消息
	 * 
	 * @param strMessage
	 */
	public void setMessage(String strMessage) {
		if (dialog == null) {
			return;
		}
		TextView txtv = (TextView) dialog
				.findViewById(R.id.toastbox_message);
		if (txtv != null) {
			txtv.setText(strMessage);
		}
	}

}
