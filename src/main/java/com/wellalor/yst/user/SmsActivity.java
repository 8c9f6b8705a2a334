/*
 * Phone verification through SMSSDK. The get-code button asks for a code for the entered number
 * with country code "86", disables itself and starts a 20-second timer whose onFinish re-enables
 * it; the next button submits the entered code. SDK results reach the EventHandler registered in
 * onCreate, which copies event, result and data into a Message and posts it to handler, whose
 * callback is this activity's handleMessage. A completed submit opens YstUserPasswordActivity with
 * the phone, and onDestroy unregisters the SDK handlers.
 */
package com.wellalor.yst.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.wellalor.yst.R;

/**
 * 短信验证获取验证码
 * 
 */
public class SmsActivity extends Activity implements View.OnClickListener,
		Handler.Callback {
	/**
	 * 获取验证码、下一步、返回控件
	 */
	private ImageButton smsBtn, smsNext, smsBack;

	/**
	 * 手机号码、验证码输入框
	 */
	private EditText smsMobileNumEt, verifyCodeEt;
	/**
	 * 手机号码
	 */
	public String phone;

	/**
	 * SMS倒计时
	 */
	private SmsCountDownTimer smsTimer;

	/** 注册handler */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sms);

		// Created on the main thread with this activity as callback, so handleMessage runs on the
		// UI thread whichever thread the SDK calls afterEvent on.
		handler = new Handler(this);

		// 初始化
		smsBtn = (ImageButton) findViewById(R.id.sms); // 获取验证码
		smsNext = (ImageButton) findViewById(R.id.smsnextbtn); // 下一步
		smsBack = (ImageButton) findViewById(R.id.img_sms_back); // 返回
		smsMobileNumEt = (EditText) findViewById(R.id.smsmobilenumet); // 电话号码输入框
		verifyCodeEt = (EditText) findViewById(R.id.verifycodeet); // 验证码输入框

		// 设置监听事件
		smsBtn.setOnClickListener(this);
		smsNext.setOnClickListener(this);
		smsBack.setOnClickListener(this);

		// 初始化短信SDK
		SMSSDK.initSDK(this, "", "");
		// Packs the SDK event type into arg1, the result code into arg2 and the payload into obj;
		// handleMessage unpacks them in the same order.
		EventHandler eventHandler = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};

		// 注册回调接口
		SMSSDK.registerEventHandler(eventHandler);

		// 20秒倒计时
		smsTimer = new SmsCountDownTimer(20000, 3000);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.sms:
			phone = smsMobileNumEt.getText().toString();
			// getText().toString() never yields null, so the empty check is the one that matters.
			if ("".equals(phone) || phone == null) {
				// 弹出信息
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {
				smsBtn.setBackgroundResource(R.drawable.ic_smsclick);
				// Stays disabled until the timer's onFinish, which stops repeated requests within
				// 20 seconds.
				smsBtn.setEnabled(false);
				// 发送验证码
				SMSSDK.getVerificationCode("86", phone);
				smsTimer.start();
			}
			break;
		case R.id.smsnextbtn:
			// The number submitted with the code is phone, saved on the last get-code click, not
			// the field's current text; it is null if get-code was never pressed.
			String verify = verifyCodeEt.getText().toString();
			if ("".equals(verify) || verify == null) {
				// 弹出信息
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			} else {
				// 提交验证码
				SMSSDK.submitVerificationCode("86", phone, verify);
			}
			break;

		case R.id.img_sms_back:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 注销回调
	 */
	public void onDestroy() {
		super.onDestroy();
		// Stops the SDK from posting to this activity's handler after it is gone.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * 回调
	 */
	@Override
	public boolean handleMessage(Message msg) {
		int event = msg.arg1;
		int result = msg.arg2;
		Object data = msg.obj;
		Log.e("event", "event=" + event);
		// Any result other than RESULT_COMPLETE is treated as a failure, and data is cast to
		// Throwable for the stack trace.
		if (result == SMSSDK.RESULT_COMPLETE) {
			// 提交验证码成功
			if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
				Toast.makeText(getApplicationContext(), "提交验证码成功",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(this, YstUserPasswordActivity.class);
				intent.putExtra("phone", phone);
				startActivity(intent);
				// 获取验证码成功
			} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
				Toast.makeText(getApplicationContext(), "验证码已经发送",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			((Throwable) data).printStackTrace();
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
		}
		// Returning false lets Handler also run its own handleMessage, which does nothing by
		// default.
		return false;
	}

	/**
	 * 获取SMS倒计时
	 */
	class SmsCountDownTimer extends CountDownTimer {
		/**
		 * With the 20000 and 3000 values from onCreate, onTick fires about every 3 seconds but is
		 * empty; only onFinish at 20 seconds has an effect.
		 */
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the resend background and re-enables the button, undoing what onClick set.
			smsBtn.setBackgroundResource(R.drawable.ic_sms_resms);
			smsBtn.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

}
