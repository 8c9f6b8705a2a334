/*
 * Drives the user screens under Robolectric: each test builds real activities from intents, types
 * into EditText fields by id, clicks buttons, and checks the started activity, toasts, dialogs and
 * the "hr_user" preferences where the screens keep the logged-in user. Screens.startBackEnd starts
 * a back end before each test, and Screens.await waits on a condition for answers that arrive
 * later. The helpers chain: register opens the login screen, follows its register button through
 * open, fills in the form and sends it. The stub Platform keeps third-party profiles in a static
 * map, so forgetStandIns clears them after each test, together with the SMS handlers, so that one
 * test's accounts do not reach the next.
 */
package com.wellalor.yst.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.smssdk.SMSSDK;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.scanner.CaptureActivity;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Users: registration, password login, SMS reset, personal info, third-party login. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
    /**
     * The Robolectric application of the running test; every preference read and intent here goes
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        Screens.startBackEnd();
    }

    @After
    public void forgetStandIns() {
        // Drops every SMS event handler registered during the test.
        SMSSDK.unregisterAllEventHandler();
        // Platform.setUser with null removes the name from the stub's static map, after which
        // showUser reports an error to the listener instead of a profile.
        for (String name : new String[] {QQ.NAME, Wechat.NAME, SinaWeibo.NAME}) {
            Platform.setUser(name, null);
        }
    }

    private SharedPreferences user() {
        // The preferences file the screens store the user in. Tests clear it with commit, which
        // writes before it returns, so the next screen starts logged out.
        return app.getSharedPreferences("hr_user", Activity.MODE_PRIVATE);
    }

    /** The login screen, opened as the personal centre opens it. */
    private YstUserLoginActivity login() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // clicks work at once.
        return Robolectric.buildActivity(YstUserLoginActivity.class, new Intent(app, YstUserLoginActivity.class))
                .setup().get();
    }

    /**
     * There are two overloads because Activity and Dialog each declare findViewById without a
     * shared type; a wrong id ends in a NullPointerException at setText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static <T extends Activity> T open(Class<T> screen, Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call returns
        // the following start. It returns null when none is left, which fails at getComponent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Built from the same intent, so any extras the previous screen put in it reach the new
        // one.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Opens registration from the login screen, fills it in and sends it; the screen. */
    private YstUserRegisterActivity register(String name, String mail, String mobile, String password)
            throws Exception {
        YstUserLoginActivity login = login();
        login.findViewById(R.id.registerbtn).performClick();
        YstUserRegisterActivity register = open(YstUserRegisterActivity.class, login);
        type(register, R.id.usernameEd, name);
        type(register, R.id.mailEd, mail);
        type(register, R.id.mobileEd, mobile);
        type(register, R.id.passwordEd, password);
        type(register, R.id.comfirmpasswordEd, password);
        // Returns as soon as the click is made; callers wait for themselves, on isFinishing for a
        // success or on a toast for a refusal.
        register.findViewById(R.id.userregisterBtn).performClick();
        return register;
    }

    @Test
    public void registeredUserLogsInWithNameAndPassword() throws Exception {
        YstUserRegisterActivity first = register("zhangsan", "zhangsan@example.com", "13812345678", "abc123");
        // A successful registration shows as the register screen finishing after starting
        // YstUserInfoActivity, with the new user saved as "userName" and a "userRole" of "0".
        Screens.await(first::isFinishing);
        assertEquals(YstUserInfoActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertEquals("zhangsan", user().getString("userName", null));
        assertEquals("0", user().getString("userRole", null));
        // Clearing the preferences logs out, so the second registration and the login below start
        // with no stored user.
        user().edit().clear().commit();
        YstUserRegisterActivity second = register("lisi", "lisi@example.com", "19987654321", "xyz789"); // a 199 number
        Screens.await(second::isFinishing);
        user().edit().clear().commit();

        YstUserLoginActivity login = login();
        type(login, R.id.username, "zhangsan");
        type(login, R.id.password, "abc123");
        login.findViewById(R.id.loginbtn1).performClick();
        Screens.await(login::isFinishing);
        // A password login saves what was typed as "password", the server's id under "userid", the
        // mail given at registration, and an empty "txdz", the key where the third-party tests
        // below find the avatar address.
        assertEquals("abc123", user().getString("password", null));
        assertFalse(user().getString("userid", "").isEmpty());
        assertEquals("zhangsan@example.com", user().getString("email", null));
        assertEquals("", user().getString("txdz", null));
    }

    @Test
    public void registrationRefusesATakenNameMailOrMobileAndABadMobile() throws Exception {
        YstUserRegisterActivity first = register("sunqi", "sunqi@example.com", "13711112222", "sq1234");
        Screens.await(first::isFinishing);
        user().edit().clear().commit();
        // Each row is name, mail, mobile and expected toast. The first three rows match sunqi's
        // registration in exactly one field, so only that field is taken. The last row keeps every
        // field free but starts the mobile with 12. The toasts read: name exists, mail registered,
        // mobile registered, enter a standard mobile number.
        String[][] refused = {
            {"sunqi", "other@example.com", "13711113333", "用户名已存在"},
            {"zhouba", "sunqi@example.com", "13711113333", "邮箱已被注册"},
            {"zhouba", "other@example.com", "13711112222", "手机号已被注册"},
            {"zhouba", "other@example.com", "12711113333", "请输入标准手机号码"},
        };
        for (String[] attempt : refused) {
            YstUserRegisterActivity register = register(attempt[0], attempt[1], attempt[2], "zb1234");
            // A refused registration shows only through its toast; the screen stays open and, as
            // the end of the test checks, writes no user.
            Screens.await(() -> attempt[3].equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(register.isFinishing());
        }
        assertTrue(user().getAll().isEmpty());
    }

    @Test
    public void loginRefusesAWrongPasswordEmptyFieldsAndNoNetwork() throws Exception {
        YstUserLoginActivity login = login();
        // The back end already holds this name, as the refused Weibo login below shows; "wrong1"
        // is not its password, so the request is answered with a single toast.
        type(login, R.id.username, "ecodeuser");
        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.loginbtn1).performClick();
        // The waiting dialog is open right after the click and closes once the answer is handled.
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        Screens.await(() -> !waiting.isShowing());
        assertEquals(1, ShadowToast.shownToastCount());

        // An empty password is refused before any request: the second toast is counted straight
        // after the click, with no waiting.
        type(login, R.id.password, "");
        login.findViewById(R.id.loginbtn1).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        // With no active network, the third click is refused at once although both fields are
        // filled, leaving the waiting dialog closed and no user stored.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type(login, R.id.password, "123456");
        login.findViewById(R.id.loginbtn1).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        assertFalse(waiting.isShowing());
        assertFalse(login.isFinishing());
        assertTrue(user().getAll().isEmpty());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        YstUserRegisterActivity register = register("wangwu", "wangwu@example.com", "15012345678", "old111");
        Screens.await(register::isFinishing);
        user().edit().clear().commit();

        YstUserLoginActivity login = login();
        login.findViewById(R.id.forgetpasswordbtn).performClick();
        SmsActivity sms = open(SmsActivity.class, login);
        // The mobile wangwu registered with; the code sent to it is read back from SMSSDK with
        // country code 86 and typed in.
        type(sms, R.id.smsmobilenumet, "15012345678");
        sms.findViewById(R.id.sms).performClick();
        // Idling the main looper runs what the click posted, so the "code sent" toast has been
        // shown and the send button is disabled against a second request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码已经发送", ShadowToast.getTextOfLatestToast());
        assertFalse(sms.findViewById(R.id.sms).isEnabled());
        type(sms, R.id.verifycodeet, SMSSDK.sentCode("86", "15012345678"));
        sms.findViewById(R.id.smsnextbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A correct code moves the SMS screen on to YstUserPasswordActivity, where the new
        // password is typed twice.
        YstUserPasswordActivity reset = open(YstUserPasswordActivity.class, sms);
        type(reset, R.id.passwordEd, "new222");
        type(reset, R.id.comfirmpasswordEd, "new222");
        reset.findViewById(R.id.userregisterBtn).performClick();
        // Waits for the toast saying the reset succeeded; the login that follows with "new222"
        // proves the server took it.
        Screens.await(() -> "密码重置成功".equals(ShadowToast.getTextOfLatestToast()));

        YstUserLoginActivity again = login();
        type(again, R.id.username, "wangwu");
        type(again, R.id.password, "new222");
        again.findViewById(R.id.loginbtn1).performClick();
        Screens.await(again::isFinishing);
        assertEquals("new222", user().getString("password", null));
    }

    @Test
    public void smsResetRefusesAWrongCodeAndAnUnknownNumber() throws Exception {
        // Opened directly, for a number that was never registered.
        SmsActivity sms = Robolectric.buildActivity(SmsActivity.class, new Intent(app, SmsActivity.class))
                .setup().get();
        type(sms, R.id.smsmobilenumet, "18900001111");
        sms.findViewById(R.id.sms).performClick();
        String code = SMSSDK.sentCode("86", "18900001111");
        // Picks a code sure to differ from the sent one: if "0000" was sent, "0001" is typed,
        // otherwise "0000".
        type(sms, R.id.verifycodeet, code.equals("0000") ? "0001" : "0000");
        sms.findViewById(R.id.smsnextbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong code starts no activity.
        assertNull(shadowOf(sms).getNextStartedActivity());

        // The right code passes the SMS check even for this unregistered number, so the refusal
        // comes only from the reset itself.
        type(sms, R.id.verifycodeet, code);
        sms.findViewById(R.id.smsnextbtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        YstUserPasswordActivity reset = open(YstUserPasswordActivity.class, sms);
        type(reset, R.id.passwordEd, "abc");
        type(reset, R.id.comfirmpasswordEd, "abc");
        reset.findViewById(R.id.userregisterBtn).performClick();
        // The count is taken before waiting, so any toast after the click counts; the toast that
        // comes has empty text.
        int shown = ShadowToast.shownToastCount();
        Screens.await(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void personalInfoChangesThePasswordAndLogsOut() throws Exception {
        YstUserRegisterActivity register = register("zhaoliu", "zhaoliu@example.com", "18612345678", "pw1111");
        Screens.await(register::isFinishing);
        // The info screen is the one register started on success, and it shows the new user's
        // name.
        YstUserInfoActivity info = open(YstUserInfoActivity.class, register);
        assertEquals("zhaoliu", ((TextView) info.findViewById(R.id.loginusername)).getText().toString());
        info.findViewById(R.id.editpassword).performClick();
        // The change-password dialog opened by editpassword is the latest dialog. It closes once
        // the server accepts the change, and the new password is then stored.
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.oldpassword, "pw1111");
        type(dialog, R.id.newpassword, "pw2222");
        type(dialog, R.id.renewpassword, "pw2222");
        dialog.findViewById(R.id.editconfirm).performClick();
        Screens.await(() -> !dialog.isShowing());
        assertEquals("pw2222", user().getString("password", null));

        // Logging out empties the preferences and starts CaptureActivity; the login after it with
        // "pw2222" shows the change reached the server.
        info.findViewById(R.id.logout).performClick();
        assertTrue(user().getAll().isEmpty());
        open(CaptureActivity.class, info);
        YstUserLoginActivity login = login();
        type(login, R.id.username, "zhaoliu");
        type(login, R.id.password, "pw2222");
        login.findViewById(R.id.loginbtn1).performClick();
        Screens.await(login::isFinishing);
    }

    @Test
    public void passwordChangeChecksTheStoredPasswordItsLengthAndTheServersAnswer() throws Exception {
        // Seeds a logged-in ecodeuser whose stored password, 999999, is not the one the server
        // holds.
        user().edit().putString("userName", "ecodeuser").putString("password", "999999").commit();
        YstUserInfoActivity info = Robolectric.buildActivity(YstUserInfoActivity.class,
                new Intent(app, YstUserInfoActivity.class)).setup().get();
        info.findViewById(R.id.editpassword).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each row is old, new and repeated new. The three rows hold an old password other than
        // the stored one, a seven-character new one, and a repeat that differs. Each is refused
        // inside the dialog, as no newer dialog appears.
        String[][] refused = {{"123456", "654321", "654321"}, {"999999", "1234567", "1234567"},
            {"999999", "654321", "654320"}};
        for (String[] attempt : refused) {
            type(dialog, R.id.oldpassword, attempt[0]);
            type(dialog, R.id.newpassword, attempt[1]);
            type(dialog, R.id.renewpassword, attempt[2]);
            dialog.findViewById(R.id.editconfirm).performClick();
            assertEquals(dialog, ShadowDialog.getLatestDialog()); // no request was sent
        }
        // the stored password is not the server's: the server refuses the old one
        type(dialog, R.id.oldpassword, "999999");
        type(dialog, R.id.newpassword, "654321");
        type(dialog, R.id.renewpassword, "654321");
        dialog.findViewById(R.id.editconfirm).performClick();
        // The fourth attempt passes the local checks and opens a waiting dialog. When the server
        // refuses the old password, that dialog closes, the change dialog stays open and the
        // stored password is unchanged.
        Dialog waiting = ShadowDialog.getLatestDialog();
        Screens.await(() -> !waiting.isShowing());
        assertTrue(dialog.isShowing());
        assertEquals("999999", user().getString("password", null));
    }

    /**
     * Turns alternating keys and values into a map, for example profile("nickname", "A", "openid",
     * "B") gives {nickname=A, openid=B}; an odd count throws ArrayIndexOutOfBoundsException on the
     * missing value.
     */
    private static Map<String, Object> profile(String... fields) {
        Map<String, Object> profile = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            profile.put(fields[i], fields[i + 1]);
        }
        return profile;
    }

    @Test
    public void weChatUserIsRegisteredOnFirstLoginAndLoggedInAfter() throws Exception {
        // WeChat profiles carry nickname, openid and headimgurl, saved as "userName", "userid" and
        // "txdz". setUser copies the map, so later changes to it do not reach the stub.
        Platform.setUser(Wechat.NAME, profile("nickname", "微信用户", "openid", "wx-openid-001",
                "headimgurl", "http://wx.example/head/001.png"));
        YstUserLoginActivity first = login();
        first.findViewById(R.id.weixinbtn).performClick();
        Screens.await(first::isFinishing);
        assertEquals("微信用户", user().getString("userName", null));
        assertEquals("wx-openid-001", user().getString("userid", null));
        assertEquals("http://wx.example/head/001.png", user().getString("txdz", null));

        // With the preferences cleared, a second WeChat login with the same openid stores the same
        // id and avatar again.
        user().edit().clear().commit();
        YstUserLoginActivity again = login();
        again.findViewById(R.id.weixinbtn).performClick();
        Screens.await(again::isFinishing);
        assertEquals("wx-openid-001", user().getString("userid", null));
        assertEquals("http://wx.example/head/001.png", user().getString("txdz", null));
    }

    @Test
    public void qqAndWeiboProfilesAreReadUnderTheirOwnKeys() throws Exception {
        // QQ gives the avatar under figureurl_qq_2; Weibo, set below, uses name, idstr and
        // avatar_hd in place of nickname, openid and the avatar key.
        Platform.setUser(QQ.NAME, profile("nickname", "QQ用户", "openid", "qq-openid-001",
                "figureurl_qq_2", "http://qq.example/head/001.png"));
        YstUserLoginActivity login = login();
        login.findViewById(R.id.qqbtn).performClick();
        Screens.await(login::isFinishing);
        assertEquals("QQ用户", user().getString("userName", null));
        assertEquals("http://qq.example/head/001.png", user().getString("txdz", null));

        user().edit().clear().commit();
        Platform.setUser(SinaWeibo.NAME, profile("name", "微博用户", "idstr", "1900000001",
                "avatar_hd", "http://weibo.example/head/001.png"));
        login = login();
        login.findViewById(R.id.weibobtn).performClick();
        Screens.await(login::isFinishing);
        assertEquals("1900000001", user().getString("userid", null));
        assertEquals("http://weibo.example/head/001.png", user().getString("txdz", null));
    }

    @Test
    public void thirdPartyLoginWithATakenNameOrNoAccountLeavesNoUser() throws Exception {
        // A Weibo name equal to an existing user's is refused with the same "name exists" toast as
        // a typed registration.
        Platform.setUser(SinaWeibo.NAME, profile("name", "ecodeuser", "idstr", "1900000002",
                "avatar_hd", "http://weibo.example/head/002.png"));
        YstUserLoginActivity login = login();
        login.findViewById(R.id.weibobtn).performClick();
        Screens.await(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));

        // The stub Platform holds no WeChat profile here, since forgetStandIns cleared it, so
        // showUser reports an error; the screen answers with an empty toast and stays open.
        login.findViewById(R.id.weixinbtn).performClick(); // no WeChat account on this phone
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(user().getAll().isEmpty());
    }

    @Test
    public void ecodeUserSeesTheirCodesPageByPage() throws Exception {
        // A logged-in ecodeuser with role "1"; for this role the info screen hides the password
        // change, and its ecodeinfo button opens the code list.
        user().edit().putString("userName", "ecodeuser").putString("password", "123456")
                .putString("userRole", "1").commit();
        YstUserInfoActivity info = Robolectric.buildActivity(YstUserInfoActivity.class,
                new Intent(app, YstUserInfoActivity.class)).setup().get();
        assertEquals(View.GONE, info.findViewById(R.id.editpassword).getVisibility());
        info.findViewById(R.id.ecodeinfo).performClick();
        EcodeInfoActivity ecodes = open(EcodeInfoActivity.class, info);
        ListView list = ecodes.findViewById(R.id.xListView);
        Screens.await(() -> list.getCount() == 26); // 25 rows and the "more" row
        list.setSelection(24); // the last row, and the "more" row below it, come into view at the next frame
        // Running the main looper for 100 ms lets that frame run, so the list asks for the second
        // page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 28 entries: the first 25 rows, 2 more from the second page, and the "more" row.
        Screens.await(() -> list.getCount() == 28);
        list.setSelection(26); // a short page was the last one: the end asks for no more
        // A further second of running brings no more rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(28, list.getCount());
        // The "more" row now reads "all loaded".
        assertTrue(Screens.texts(list).endsWith("已全部加载\n"));
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Back at the top, the first row's four texts come first, in the order Screens.texts gives
        // them.
        assertTrue(Screens.texts(list).startsWith("通用结构01\n100\n1\n2024-01-01\n"));
    }
}
