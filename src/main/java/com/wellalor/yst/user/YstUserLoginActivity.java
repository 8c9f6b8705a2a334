/*
 * Signs a user in, either by posting a typed user name and password to the server with Volley or
 * by fetching a profile from QQ, WeChat or Sina Weibo through ShareSDK and then posting that
 * profile's id. onClick starts each path. The password path goes through login. The social path
 * runs through the PlatformActionListener callbacks, which post messages to handler so that
 * handleMessage does the follow-up requests. A successful login writes the account into the
 * "hr_user" SharedPreferences file and finishes the activity. onResume finishes it at once when
 * that file already holds a user name or id. When the server answers a social login with a status
 * other than "200", handleMessage registers the profile instead.
 */
package com.wellalor.yst.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.wellalor.yst.R;
import com.wellalor.yst.service.UserService;
import com.wellalor.yst.util.MYJsonRequest;
import com.wellalor.yst.util.NetUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own click listener, Handler callback and ShareSDK listener, so every button press,
 * platform result and queued message arrives in one of this class's methods.
 */
public class YstUserLoginActivity extends Activity implements View.OnClickListener, Handler.Callback, PlatformActionListener{

    private ImageButton loginBtn, backBtn;
    private EditText userNameEditText, passwordEditText;
    /**
     * Hold the values read from the two fields in onClick; the social path in handleMessage
     * overwrites userName with the platform nickname before saving it.
     */
    private String userName, password;
    private ImageButton qqBtn, weixinBtn, weiboBtn, registerBtn,
            forgetPasswordBtn;
    private ImageView ecodeLoginIv;
    private LoginTask loginTask;
    /**
     * Created lazily by showWaitingDialog and then reused; the callbacks in login call cancel on
     * it, so login must only run after showWaitingDialog has set it.
     */
    private ProgressDialog mDialog;

    /**
     * 针对设备申请一个请求队列，底层采用http通讯<br>
     * 使用requestQueue.stop()方法或者cancelAll()方法均可以时队列暂停
     * */
    private RequestQueue requestQueue = null;
    /**
     * Created in onCreate with this activity as its callback, so the platform results sent from
     * the ShareSDK listener methods are handled in handleMessage on the thread that created the
     * handler.
     */
    private Handler handler;
    /**
     * Each is assigned only when its button is pressed, so the null checks in handleMessage skip
     * platforms not used since the activity was created.
     */
    private Platform wechat, qq, weibo;
    private String userID, userIcon;
    /**
     * Message codes sent from the three PlatformActionListener callbacks to handleMessage.
     */
    private final static int MSG_AUTH_CANCEL = 2;
    private final static int MSG_AUTH_ERROR = 3;
    private final static int MSG_AUTH_COMPLETE = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userlogin);
        // ShareSDK is started here and stopped in onDestroy, so it is initialized before any
        // platform button calls getPlatform.
        ShareSDK.initSDK(this);
        handler = new Handler(this);

        userNameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        backBtn = (ImageButton) findViewById(R.id.grzx_dl_back);
        loginBtn = (ImageButton) findViewById(R.id.loginbtn1);

        qqBtn = (ImageButton) findViewById(R.id.qqbtn);
        weixinBtn = (ImageButton) findViewById(R.id.weixinbtn);
        weiboBtn = (ImageButton) findViewById(R.id.weibobtn);
        registerBtn = (ImageButton) findViewById(R.id.registerbtn);
        forgetPasswordBtn = (ImageButton) findViewById(R.id.forgetpasswordbtn);

        // One queue serves the password login and the social login and register requests.
        requestQueue = Volley.newRequestQueue(getApplicationContext());

        loginBtn.setOnClickListener(this);
        qqBtn.setOnClickListener(this);
        weixinBtn.setOnClickListener(this);
        weiboBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        forgetPasswordBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Used only by the register and forgot-password cases, which set its target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.grzx_dl_back:
                finish();
                break;
            case R.id.loginbtn1:
                userName = userNameEditText.getText().toString();
                password = passwordEditText.getText().toString();
                // 网路检测
                if (!NetUtil.checkNet(this)) {
                    Toast.makeText(this,
                            "", Toast.LENGTH_LONG).show();
                    return;
                }
                // The name is checked before the password, so when both are empty only the name's
                // toast appears.
                if (!"".equals(userName) && userName != null) {
                    if (!"".equals(password) && password != null) {
                        // 输入手机号和密码进行登录
                        showWaitingDialog();
                        // The dialog is shown first because both the response and the error
                        // callback in login cancel mDialog.
                        login(userName, password);
                    } else {
                        Toast.makeText(this,
                                "", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.qqbtn:
                qq = ShareSDK.getPlatform(QQ.NAME);
                qq.SSOSetting(false);
                qq.setPlatformActionListener(this);
                // showUser(null) asks for the current user's profile; the result comes back
                // through onComplete, onError or onCancel with the user-info action.
                qq.showUser(null);
                break;
            case R.id.weixinbtn:
                wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.setPlatformActionListener(this);
                wechat.showUser(null);
                break;

            case R.id.weibobtn:
                weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                weibo.SSOSetting(false);
                weibo.setPlatformActionListener(this);
                weibo.showUser(null);
                break;
            case R.id.registerbtn:
                intent.setClass(this, YstUserRegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.forgetpasswordbtn:
                intent.setClass(this, SmsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with StatService.onResume in onResume, so the statistics service sees when this
        // page starts and stops being shown.
        StatService.onPause(this);
    }

    /**
     * 方法描述：登录服务，提交用户名和密码到服务器
     */
    private void login(final String userName, final String password) {
        try {
            // The credentials travel as a JSON body built from a string map, so every value is
            // sent as a JSON string; only a "status" of "200" in the reply counts as success.
            Map<String, String> params = new HashMap<String, String>();
            params.put("", "");
            params.put("userName", userName);
            params.put("passWord", password);

            JSONObject jsonObject = new JSONObject(params);

            JsonRequest<JSONObject> requestObj = new MYJsonRequest(
                    Request.Method.POST,
                    "https://server.example/admin/yst/userLogin",
                    jsonObject, new Response.Listener<JSONObject>() {

                public void onResponse(JSONObject response) {
                    try {
                        String status = response.getString("status");
                        if ("200".equals(status)) {
                            Toast.makeText(YstUserLoginActivity.this.getApplicationContext(),
                                    "", Toast.LENGTH_LONG).show();
                            mDialog.cancel();
                            // The reply's userId, mobile, mail and icon are stored together with
                            // the typed name and password; onResume reads userName and userid from
                            // this file to decide whether to skip the screen. If one of these
                            // reply fields is missing, getString throws before commit, so the
                            // catch runs, nothing is saved and the screen stays open.
                            getSharedPreferences("hr_user", Activity.MODE_PRIVATE)
                                    .edit().putString("userName", userName)
                                    .putString("password", password)
                                    .putString("userid", response.getString("userId"))
                                    .putString("", response.getString("mobile"))
                                    .putString("email", response.getString("mail"))
                                    .putString("txdz", response.getString("icon"))
                                    .commit();
                            //登录成功后，结束界面
                            YstUserLoginActivity.this.finish();
                        } else {
                            // Any other status cancels the dialog and keeps the typed values so
                            // the user can try again.
                            Toast.makeText(YstUserLoginActivity.this.getApplicationContext(), "", Toast.LENGTH_LONG).show();
                            mDialog.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // Volley reports network failures and error responses here; cancelling the dialog
                // returns control to the form.
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(YstUserLoginActivity.this.getApplicationContext(),
                            "", Toast.LENGTH_LONG).show();
                    mDialog.cancel();
                }
            });
            // 设置请求标签
            requestObj.setTag("GET_TAG");
            // The shared tag lets every request from this screen be cancelled together through
            // requestQueue.cancelAll with the same tag.
            requestQueue.add(requestObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the spinner dialog only once and shows it again on later calls; setCancelable(true)
     * lets the back key close it while the request keeps running.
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

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

        SharedPreferences sp = getSharedPreferences("hr_user",
                Activity.MODE_PRIVATE);
        // A key that was never written reads back as its default, so when neither key is stored
        // the screen stays open.
        String userName_sp = sp.getString("userName", "");
        String userid = sp.getString("userid", "");

        //判断用户登陆信息，如果已经注册或者登陆，则终止Activity，不进行重复登陆
        if (!userid.equals("") || !userName_sp.equals("")) {
            // onResume also runs when the user comes back from the register or forgot-password
            // screens, so values written to "hr_user" meanwhile close this screen too.
            finish();
        }
    }

    /**
     * Login path through UserService.login on a background thread. The result is parsed as JSON,
     * and a status other than "0" stores the returned username with the current password field and
     * userRole "0", then opens YstUserInfoActivity. mDialog must exist before execute, because
     * onCancelled and onPostExecute call isShowing on it.
     */
    class LoginTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onCancelled() {
            if (mDialog.isShowing())
                mDialog.dismiss();
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is the user name and params[1] the password; with fewer than two values
            // this throws ArrayIndexOutOfBoundsException.
            return UserService.login(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (mDialog.isShowing())
                mDialog.dismiss();
            try {
                JSONObject object = new JSONObject(result);
                String status = object.getString("status");
                if (result == null) {
                    Toast.makeText(getApplicationContext(),
                            "", Toast.LENGTH_LONG).show();
                } else if ("0".equals(status)) {
                    Toast.makeText(getApplicationContext(), "",
                            Toast.LENGTH_LONG).show();
                } else {
                    String userName = object.getString("username");
                    getSharedPreferences("hr_user", Activity.MODE_PRIVATE)
                            .edit().putString("userName", userName)
                            .putString("password", password)
                            .putString("userRole", "0").commit();
                    Intent intent = new Intent(YstUserLoginActivity.this,
                            YstUserInfoActivity.class);
                    startActivity(intent);
                    YstUserLoginActivity.this.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases what initSDK set up in onCreate.
        ShareSDK.stopSDK(this);
    }

    @Override
    public void onCancel(Platform platform, int action) {

        // Only the user-info action started by showUser is forwarded; cancels of other actions are
        // ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    @Override
    public void onComplete(Platform plat, int action,
                           HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            // The platform name and the raw profile map go into one Object[] because Message.obj
            // holds a single object; handleMessage unpacks them in the same order.
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[]{plat.getName(), res};
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

        if (action == Platform.ACTION_USER_INFOR) {

            handler.sendEmptyMessage(MSG_AUTH_ERROR);

        }
        // The stack trace is printed for every action, not only for the user-info one.
        throwable.printStackTrace();
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Cancel and error both remove the stored authorization of each platform obtained so
            // far, so the next button press starts a new sign-in.
            case MSG_AUTH_CANCEL:
                Toast.makeText(this, "", Toast.LENGTH_SHORT)
                        .show();
                if (wechat != null)
                    wechat.removeAccount(true);
                if (qq != null)
                    qq.removeAccount(true);
                if (weibo != null)
                    weibo.removeAccount(true);
                break;
            case MSG_AUTH_ERROR:
                Toast.makeText(this,
                        "", Toast.LENGTH_SHORT).show();
                if (wechat != null)
                    wechat.removeAccount(true);
                if (qq != null)
                    qq.removeAccount(true);
                if (weibo != null)
                    weibo.removeAccount(true);
                break;
            case MSG_AUTH_COMPLETE:
                Object[] obj = (Object[]) msg.obj;
                String plat = (String) obj[0];
                HashMap<String, Object> res = (HashMap<String, Object>) obj[1];
                // The three fields are reset first, so a platform name other than the three
                // checked below leaves userName and userID empty and no request is sent.
                userName = "";
                userID = "";
                userIcon = "";
                // Each platform names its profile fields differently, so the name, id and avatar
                // keys are chosen per platform.
                if ("SinaWeibo".equals(plat)) {// 新浪微博
                    userName = (String) res.get("name");
                    userID = (String) res.get("idstr");
                    userIcon = (String) res.get("avatar_hd");// 用户头像;
                } else if ("QZone".equals(plat)) {
                    userName = (String) res.get("nickname");
                    userID = (String) res.get("openid");
                    userIcon = (String) res.get("figureurl_qq_2");// 用户头像
                } else if ("Wechat".equals(plat)) {
                    userName = (String) res.get("nickname");
                    userID = (String) res.get("openid");
                    userIcon = (String) res.get("headimgurl");// 用户头像;
                }
                // A request goes out only when both a name and an id were found.
                if (!"".equals(userName) && !"".equals(userID)) {
                    try {
                        Map<String, String> params = new HashMap<String, String>();
                        // Only the platform id is posted to the login endpoint; the name and
                        // avatar are sent only if registration turns out to be needed.
                        params.put("", userID);

                        JSONObject jsonObject = new JSONObject(params);

                        JsonRequest<JSONObject> requestObj = new MYJsonRequest(
                                Request.Method.POST,
                                "http://server.example/admin/yst/userLogin",
                                jsonObject, new Response.Listener<JSONObject>() {

                            public void onResponse(JSONObject response) {
                                try {
                                    String status = response.getString("status");
                                    // A "200" reply means the server already knows this id: the
                                    // platform nickname, the server's userId and the server's icon
                                    // are saved, and the screen closes.
                                    if ("200".equals(status)) {
                                        Toast.makeText(YstUserLoginActivity.this.getApplicationContext(),
                                                "", Toast.LENGTH_LONG).show();
                                        getSharedPreferences("hr_user", Activity.MODE_PRIVATE)
                                                .edit().putString("userName", userName)
                                                .putString("userid", response.getString("userId"))
                                                .putString("txdz", response.getString("icon"))
                                                .commit();
                                        //登录成功后，结束界面
                                        YstUserLoginActivity.this.finish();
                                    } else {
                                        // Any other status registers the profile taken from the
                                        // platform, using the name, id and avatar set in
                                        // handleMessage.
                                        register(userName, userID, userIcon);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Posts the platform id, nickname and avatar to the register endpoint.
                            // On a "200" reply it stores these same three values locally rather
                            // than anything from the response; on other statuses it shows the
                            // server's "msg" text.
                            private void register(String userName, final String userID,
                                               String userIcon) {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("", userID);
                                params.put("userName", userName);
                                params.put("icon", userIcon);
                                JSONObject jsonObject = new JSONObject(params);

                                // Unlike the two login requests, this one uses the plain
                                // JsonObjectRequest and sets its JSON headers itself in getHeaders
                                // below.
                                JsonRequest<JSONObject> requestObj = new JsonObjectRequest(
                                        Request.Method.POST,
                                        "http://server.example/admin/yst/userRegister",
                                        jsonObject, new Response.Listener<JSONObject>() {

                                    public void onResponse(JSONObject response) {
                                        try {
                                            String status = response.getString("status");
                                            if ("200".equals(status)) {
                                                Toast.makeText(YstUserLoginActivity.this.getApplicationContext(),
                                                        "", Toast.LENGTH_LONG).show();

                                                getSharedPreferences("hr_user", Activity.MODE_PRIVATE)
                                                        .edit().putString("userName", userName)
                                                        .putString("userid", userID)
                                                        .putString("txdz", userIcon)
                                                        .commit();
                                                //注册成功后，结束界面
                                                YstUserLoginActivity.this.finish();
                                            } else {
                                                Toast.makeText(YstUserLoginActivity.this.getApplicationContext(),
                                                        response.getString("msg"), Toast.LENGTH_LONG).show();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {

                                    public void onErrorResponse(VolleyError error) {
                                        // Logs the failure with its stack trace under the
                                        // LOGIN-ERROR tag before telling the user.
                                        Log.e("LOGIN-ERROR", error.getMessage(), error);
                                        Toast.makeText(YstUserLoginActivity.this.getApplicationContext(),
                                                "", Toast.LENGTH_LONG).show();
                                    }
                                }) {
                                    /**
                                     * 重写getHeaders方法<br>
                                     * 采用JSON提交数据到服务器时，需要加上header信息
                                     */
                                    @Override
                                    public Map<String, String> getHeaders()
                                            throws AuthFailureError {
                                        // The returned map replaces Volley's default headers, so
                                        // only these three are sent.
                                        Map<String, String> header = new HashMap<String, String>();
                                        header.put("Charset", "UTF-8");
                                        header.put("Content-Type",
                                                "application/json;charset=UTF-8");
                                        header.put("Accept", "application/json");
                                        return header;
                                    }
                                };
                                // 设置请求标签
                                requestObj.setTag("GET_TAG");
                                requestQueue.add(requestObj);
                            }
                        }, new Response.ErrorListener() {
                            public void onErrorResponse(VolleyError error) {
                                Toast.makeText(YstUserLoginActivity.this.getApplicationContext(),
                                        "", Toast.LENGTH_LONG).show();
                            }
                        });
                        // 设置请求标签
                        requestObj.setTag("GET_TAG");
                        // Queued on the shared queue under the same tag as the password login
                        // request.
                        requestQueue.add(requestObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Returning false lets the Handler go on to its own handleMessage, which does nothing for
        // a plain Handler.
        return false;
    }
}
