/*
 * Lets a user sign up. On the register button it reads the five input fields and checks them in a
 * fixed order, stopping at the first failure with a toast. If all pass, it shows a spinner dialog
 * and runs RegisterTask off the UI thread. The task passes name, password, mail and mobile to
 * UserService.register, then maps the returned string to an error toast. Any other non-null value
 * stores the name, password and a role of "0" in the "hr_user" preferences and opens
 * YstUserInfoActivity. The back button just closes the screen.
 */
package com.wellalor.yst.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.service.UserService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YstUserRegisterActivity extends FragmentActivity implements OnClickListener{
	private EditText userNameEdt, mailEdt, mobileEdt, passwordEdt, cpasswordEdt;
	/**
	 * Copies of the field text, taken on each click; onPostExecute reads userName and password
	 * from here when it saves the login.
	 */
	private String userName, mail, mobile, password;
	private ImageButton registerIbt, backBtn;
	private RegisterTask registerTask;
	/**
	 * Created once by showWaitingDialog and reused; both task callbacks dismiss it, so it exists
	 * before the task starts.
	 */
	private ProgressDialog mDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_userregister);
		
		userNameEdt = (EditText) findViewById(R.id.usernameEd);
		mailEdt = (EditText) findViewById(R.id.mailEd);
		mobileEdt = (EditText) findViewById(R.id.mobileEd);
		passwordEdt = (EditText) findViewById(R.id.passwordEd);
		cpasswordEdt = (EditText) findViewById(R.id.comfirmpasswordEd);
		registerIbt = (ImageButton) findViewById(R.id.userregisterBtn);
		backBtn = (ImageButton) findViewById(R.id.img_userregister_back);
		
		registerIbt.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}
	
	/**
	 * Accepts exactly eleven digits, starting with 1 and then a digit from 3 to 9; matches() tests
	 * the whole string, so "13812345678" passes and "12812345678" fails.
	 */
	public boolean isMobileNo(String mobiles){  
        Pattern p = Pattern  
                .compile("^1[3-9]\\d{9}$");
        Matcher m = p.matcher(mobiles);  
        return m.matches();  
    }
	
	public boolean isMailNo(String mailNo){  
        Pattern p = Pattern  
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(mailNo);  
        return m.matches();  
    }

	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The fields are read on every click, including back, before the view id is checked.
		userName = userNameEdt.getText().toString();
		mail = mailEdt.getText().toString();
		mobile = mobileEdt.getText().toString();
		password = passwordEdt.getText().toString();
		String cpassword = cpasswordEdt.getText().toString();
		
		switch (v.getId()) {
		case R.id.userregisterBtn:
			
			// Each nested else runs only when the check above it passed, so the user sees one
			// message, for the first rule broken.
			if("".equals(userName) || userName == null ){
				Toast.makeText(getApplicationContext(), "用户名不能为空", Toast.LENGTH_LONG).show();
			}else {
				if (userName.length() > 20) {
					Toast.makeText(getApplicationContext(), "用户名长度不能超过20位", Toast.LENGTH_LONG).show();
				}
				else {
					if (!isMobileNo(mobile)) {
						Toast.makeText(getApplicationContext(), "请输入标准手机号码", Toast.LENGTH_LONG).show();
					}else {
						if (!isMailNo(mail)) {
							Toast.makeText(getApplicationContext(), "请输入标准格式邮箱", Toast.LENGTH_LONG).show();
						}else {
							if ("".equals(password) || password == null ) {
								Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_LONG).show();
							}else {
								// Passwords of seven or more characters are rejected; one to six
								// characters pass.
								if (password.length() > 6) {
									Toast.makeText(getApplicationContext(), "密码长度不能大于6", Toast.LENGTH_LONG).show();
								}else {
									if ("".equals(cpassword) || cpassword == null) {
										Toast.makeText(getApplicationContext(), "确认密码不能为空", Toast.LENGTH_LONG).show();
									}else {
										// String.equals is case sensitive, so "Abc" and "abc"
										// count as different.
										if (!password.equals(cpassword)) {
											Toast.makeText(getApplicationContext(), "密码不一致", Toast.LENGTH_LONG).show();
										}else {
											//网络访问，远程服务器进行注册
											showWaitingDialog();
											registerTask = new RegisterTask();
											// doInBackground reads these by position, so the order
											// name, password, mail, mobile must match params[0] to
											// params[3].
											registerTask.execute(userName, password, mail, mobile);
										}
									}
								}
							}
						}
					}
				}
			}
			break;
		case R.id.img_userregister_back:
			finish();
			break;
		default:
			break;
		}
	}

	
	private void showWaitingDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(YstUserRegisterActivity.this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setTitle("提示信息");
			mDialog.setIcon(R.drawable.notification);
			mDialog.setMessage("正在注册");
			
			mDialog.setIndeterminate(false);
			// The user can close the dialog with back while the task keeps running, which is why
			// the callbacks check isShowing before dismissing.
			mDialog.setCancelable(true);
		}
		mDialog.show();
	}
	
	class RegisterTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onCancelled() {
			// Runs instead of onPostExecute when the task is cancelled, so the dialog is still
			// closed.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread; a null return becomes the service-error toast in
			// onPostExecute.
			return UserService.register(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(String result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			
			// Checked before the codes, so null counts as a service failure rather than falling
			// through to success.
			if (result == null) {
				Toast.makeText(getApplicationContext(), "服务异常,请稍后再试", Toast.LENGTH_LONG).show();
				return;
			}
			
			// "2", "3" and "4" mean name, mail and mobile already taken; every other non-null
			// value, even an empty string, is treated as success.
			if ("2".equals(result)) {
				Toast.makeText(getApplicationContext(), "用户名已存在", Toast.LENGTH_LONG).show();
			}else if ("3".equals(result)) {
				Toast.makeText(getApplicationContext(), "邮箱已被注册", Toast.LENGTH_LONG).show();
			}else if ("4".equals(result)) {
				Toast.makeText(getApplicationContext(), "手机号已被注册", Toast.LENGTH_LONG).show();
			}else {
				SharedPreferences user_preference = getSharedPreferences("hr_user", MODE_PRIVATE);
				Editor editor = user_preference.edit();
				editor.putString("userName", userName);
				editor.putString("password", password);
				editor.putString("userRole", "0");//角色类型
				// commit writes synchronously, so the values are stored before the next activity
				// is started.
				editor.commit();
				Intent intent = new Intent(YstUserRegisterActivity.this, YstUserInfoActivity.class);
				startActivity(intent);
				// Finishing removes the sign-up screen, so back from the next screen does not
				// return here.
				YstUserRegisterActivity.this.finish();
			}
		}
		
		
	}

}
