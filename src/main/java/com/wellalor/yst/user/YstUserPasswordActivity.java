/*
 * Resets the password for the phone number passed in the starting intent. onClick checks the two
 * password fields, shows a spinner and runs ResetPasswordTask, which calls
 * UserService.resetPassword on a background thread and turns its string result into a toast on the
 * UI thread. The dialog field is shared: showWaitingDialog creates it before the task starts, and
 * the task's callbacks dismiss it.
 */
package com.wellalor.yst.user;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.service.UserService;

public class YstUserPasswordActivity extends FragmentActivity implements
        View.OnClickListener {

    private String phone, password;
    private ImageButton backBtn, resetBtn;
    private EditText passwordEdt, cpasswordEdt;
    private ResetPasswordTask resetPasswordTask;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_password);
        passwordEdt = (EditText) findViewById(R.id.passwordEd);
        cpasswordEdt = (EditText) findViewById(R.id.comfirmpasswordEd);
        resetBtn = (ImageButton) findViewById(R.id.userregisterBtn);
        backBtn = (ImageButton) findViewById(R.id.img_password_back);

        resetBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are read on every click, the back button included, before the switch picks
        // the action.
        password = passwordEdt.getText().toString();
        String cpassword = cpasswordEdt.getText().toString();
        switch (v.getId()) {
            case R.id.img_password_back:
                finish();
                break;
            case R.id.userregisterBtn:
                if ("".equals(password) || password == null) {
                    Toast.makeText(getApplicationContext(), "密码不能为空",
                            Toast.LENGTH_LONG).show();
                    break;
                }
                // The length check comes before the confirmation checks: a seven-character entry
                // such as "abcdefg" is rejected here even when both fields match, while an entry
                // of exactly six characters passes.
                if (password.length() > 6) {
                    Toast.makeText(getApplicationContext(), "密码长度不能大于6",
                            Toast.LENGTH_LONG).show();
                    break;
                }
                if ("".equals(cpassword) || cpassword == null) {
                    Toast.makeText(getApplicationContext(), "确认密码不能为空",
                            Toast.LENGTH_LONG).show();
                    break;
                }
                if (!password.equals(cpassword)) {
                    Toast.makeText(getApplicationContext(), "",
                            Toast.LENGTH_LONG).show();
                } else {
                    showWaitingDialog();
                    // getStringExtra returns null when the "phone" extra is absent, and that null
                    // is passed on as the second value.
                    String phone = getIntent().getStringExtra("phone");
                    // Order matters: ResetPasswordTask reads params[0] as the new password and
                    // params[1] as the phone.
                    String[] params = {password, phone};
                    // 开启注册任务
                    resetPasswordTask = new ResetPasswordTask();
                    resetPasswordTask.execute(params);
                }
                break;
        }
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; the task's callbacks read mDialog,
     * so this must run before execute.
     */
    private void showWaitingDialog() {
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

    class ResetPasswordTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onCancelled() {
            if (mDialog.isShowing())
                mDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            // The string returned here is passed unchanged to onPostExecute.
            return UserService.resetPassword(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog.isShowing())
                mDialog.dismiss();
            // A null result, the literal "2" and any other value each lead to a different toast;
            // only the last reports success.
            if (result == null) {
                Toast.makeText(getApplicationContext(),
                        "", Toast.LENGTH_LONG).show();
            } else if ("2".equals(result)) {
                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "密码重置成功", Toast.LENGTH_LONG)
                        .show();
            }
        }

    }
}
