/*
 * Shows the logged-in user's name from the "hr_user" preferences and uses the stored "userRole" to
 * decide which rows appear. A single onClick routes every tap: back returns to CaptureActivity,
 * logout wipes the preferences first, the code row opens EcodeInfoActivity, and the password row
 * opens an edit dialog. Confirming that dialog checks the typed fields against the stored
 * password, then starts EditPasswordTask, which calls UserService.editPassword off the main
 * thread. The task's result handler reads the shared newpassword and dialog fields, so they must
 * stay as the confirm handler left them.
 */
package com.wellalor.yst.user;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.scanner.CaptureActivity;
import com.wellalor.yst.service.UserService;

public class YstUserInfoActivity extends Activity implements View.OnClickListener{
	private LinearLayout editPasswordLinearLayout;
	private LinearLayout ecodeInfoLinearLayout;
	private ImageButton backBtn;
	private TextView loginUserNameTv;
	private SharedPreferences settings;
	private ImageButton logout;
	/**
	 * Replaced each time the password row is tapped; onPostExecute dismisses whichever dialog is
	 * current.
	 */
	Dialog dialog ;
	/**
	 * Holds the value from the most recent confirm tap; onPostExecute writes it to preferences on
	 * success.
	 */
	private String newpassword;
	private EditPasswordTask editPasswordTask;
	private ProgressDialog mDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		editPasswordLinearLayout = (LinearLayout) findViewById(R.id.editpassword);
		settings = getSharedPreferences("hr_user", MODE_PRIVATE);
		//获取登录类型
		String userRole = settings.getString("userRole", "");
		// Role "1" swaps the password row for the code row; only this branch attaches the code
		// row's listener.
		if(!"".equals(userRole)&&userRole!=null&&"1".equals(userRole)){
			//显示我的二维码栏，隐藏修改密码栏
			ecodeInfoLinearLayout = (LinearLayout)findViewById(R.id.ecodeinfo);
			ecodeInfoLinearLayout.setVisibility(View.VISIBLE);
			editPasswordLinearLayout.setVisibility(View.GONE);
			ecodeInfoLinearLayout.setOnClickListener(this);
		}
		
		// Role "2" hides the password row and leaves the code row at its layout-defined
		// visibility.
		if(!"".equals(userRole)&&userRole!=null&&"2".equals(userRole)){
			//隐藏修改密码栏
			editPasswordLinearLayout.setVisibility(View.GONE);
		}
		
		
		
		
		backBtn = (ImageButton) findViewById(R.id.img_userinfo_back);
		logout = (ImageButton) findViewById(R.id.logout);
		loginUserNameTv = (TextView) findViewById(R.id.loginusername);
		loginUserNameTv.setText(settings.getString("userName", ""));
		// The listener is attached even when the row was hidden above, so it only fires for roles
		// where the row is visible.
		editPasswordLinearLayout.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by every case; only back, logout and the code row use it.
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.img_userinfo_back:
			intent.setClass(this,CaptureActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.logout:
			SharedPreferences settings =  getSharedPreferences("hr_user", MODE_PRIVATE);
			// Clearing removes every key, including userName, password and userRole, so the next
			// visit starts with no stored login.
			settings.edit().clear().commit();
			intent.setClass(this, CaptureActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.editpassword:
			// A new dialog and layout are built on every tap, so the fields start empty each time.
			dialog  = new Dialog(this,R.style.dialog);
            LayoutInflater inflater = LayoutInflater.from(this);  
            View view  =  inflater.inflate(R.layout.editpassworddialog, null);  
             dialog.setContentView(view);
             dialog.show();
            final EditText oldpasswordEt = (EditText) view.findViewById(R.id.oldpassword);
            final EditText newpasswordEt = (EditText) view.findViewById(R.id.newpassword);
            final EditText renewpasswordEt = (EditText) view.findViewById(R.id.renewpassword);
            ImageButton editCancel = (ImageButton) view.findViewById(R.id.editcancel);
            ImageButton editConfirm = (ImageButton) view.findViewById(R.id.editconfirm);
            editCancel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
            editConfirm.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String userName = YstUserInfoActivity.this.settings.getString("userName", "");
					String password = YstUserInfoActivity.this.settings.getString("password", "");
					String oldpassword = oldpasswordEt.getText().toString();
					newpassword = newpasswordEt.getText().toString();
					String renewpassword = renewpasswordEt.getText().toString();
					// Checks run in order and the first failure shows a toast and stops: empty
					// old, old differing from stored, empty new, new longer than 6, confirmation
					// mismatch. Example: stored "abc", old "abc", new "1234567" fails on length 7
					// and no task starts.
					if(("".equals(oldpassword))||(oldpassword==null)){
						Toast.makeText(YstUserInfoActivity.this, "", Toast.LENGTH_LONG).show();
					}else if(!password.equals(oldpassword)){
						Toast.makeText(YstUserInfoActivity.this, "", Toast.LENGTH_LONG).show();
					}else if(("".equals(newpassword))||(newpassword==null)){
						Toast.makeText(YstUserInfoActivity.this, "", Toast.LENGTH_LONG).show();
					}else if(newpassword.length()>6){
						Toast.makeText(YstUserInfoActivity.this, "", Toast.LENGTH_LONG).show();
					}else if(!newpassword.equals(renewpassword)){
						Toast.makeText(YstUserInfoActivity.this, "", Toast.LENGTH_LONG).show();
					}else{
						showWaitingDialog();
						// This order is what doInBackground passes on as params[0], params[1] and
						// params[2].
						String[] params = {userName,newpassword,oldpassword}; 
						editPasswordTask = new EditPasswordTask();
						editPasswordTask.execute(params);
					}
				}
            });
			break;
			
		case R.id.ecodeinfo:
             Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
             intent.setClass(this, EcodeInfoActivity.class);
 			 startActivity(intent);
 			 finish();
			break;
			
		}
		
	}
	private void showWaitingDialog() {
		// Built once and reused; being cancelable lets the user close the spinner while the task
		// keeps running.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setTitle("");
			mDialog.setIcon(R.drawable.notification);
			mDialog.setMessage("");
			mDialog.setIndeterminate(false);
			mDialog.setCancelable(true);
		}
		mDialog.show();
	}
	
	class EditPasswordTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onCancelled() {
			// Only the spinner is closed on cancel; the edit dialog stays open.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread, so the network or service call does not block the UI.
			return UserService.editPassword(params[0],params[1],params[2]);
		}
		@Override
		protected void onPostExecute(String result) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Exceptions while showing results are only printed, leaving the edit dialog open.
			try {
				if (result != null) {
					// A result of null, "0" or "2" each shows its own toast; any other non-null
					// value counts as success, updates the stored password and closes the edit
					// dialog.
					if ("0".equals(result)) {
							Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
					} else {
						if("2".equals(result)){
							Toast.makeText(getApplicationContext(), "\u052d\u02bc\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",Toast.LENGTH_LONG).show();
						}else{
							SharedPreferences settings = getSharedPreferences("hr_user", MODE_PRIVATE);
							settings.edit().putString("password", newpassword).commit();
							Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
							dialog.dismiss();
						}
					}
				}else{
					Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	@Override
	protected void onResume() {
		
		// Nothing is refreshed here; the displayed name is set only in onCreate.
		super.onResume();
	}
}
