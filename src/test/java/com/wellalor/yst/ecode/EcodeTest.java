package com.wellalor.yst.ecode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.user.EcodeProgramIntroduction;
import com.wellalor.yst.user.EcodeUserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The enterprise centre: company and platform login, and the e-code screens behind them. */
@RunWith(RobolectricTestRunner.class)
public class EcodeTest {
    private final SharedPreferences user = RuntimeEnvironment.getApplication()
            .getSharedPreferences("hr_user", Context.MODE_PRIVATE);

    @Before
    public void startServer() throws Exception {
        Screens.startBackEnd();
    }

    /** The login screen as the enterprise-centre shortcut opens it: a plain intent. */
    static ActivityController<EcodeUserLoginActivity> loginScreen() {
        return Robolectric.buildActivity(EcodeUserLoginActivity.class, new Intent()).setup();
    }

    /** Logs in on the screen (platform or company user) and returns what it sent on. */
    static Intent logIn(Activity login, boolean platform, String name, String password) throws Exception {
        if (platform) {
            login.findViewById(R.id.pt_user).performClick();
        }
        ((EditText) login.findViewById(R.id.ecode_user)).setText(name);
        ((EditText) login.findViewById(R.id.ecode_password)).setText(password);
        login.findViewById(R.id.loginbtn).performClick();
        return next(login);
    }

    /** The next screen the activity starts, once the answer it waits for has come. */
    static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        Screens.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void awaitToast(String text) throws Exception {
        Screens.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts of each data row of the list. */
    static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.append(Screens.texts(adapter.getView(i, null, list))).append("--\n");
        }
        return rows.toString();
    }

    @Test
    public void platformUserSeesTotalsAndCompaniesThenLogsOut() throws Exception {
        PlatFormEcodeActivity platform = platform();
        String texts = Screens.texts(platform);
        assertTrue(texts, texts.startsWith("食品追溯平台\n累计申请编码数量:1800\n累计激活编码数量:3\n"));
        assertEquals("c1\n华兴食品有限公司\n申请编码数量:1500\n最近激活时间:2024-03-05 10:20:00\n--\n"
                + "c2\n东岳汽配有限公司\n申请编码数量:300\n最近激活时间:\n--\n",
                rows((ListView) platform.findViewById(R.id.pt_company_list)));

        platform.findViewById(R.id.ptyh_zx).performClick();
        assertTrue(platform.isFinishing());
        assertNull(shadowOf(loginScreen().get()).getNextStartedActivity());
    }

    static PlatFormEcodeActivity platform() throws Exception {
        return open(PlatFormEcodeActivity.class, logIn(loginScreen().get(), true, "foodtrace", "ft2024"));
    }

    @Test
    public void aCompanyOfThePlatformShowsItsActivations() throws Exception {
        PlatFormEcodeActivity platform = platform();
        ListView companies = (ListView) platform.findViewById(R.id.pt_company_list);
        companies.performItemClick(null, 0, 0);
        CompanyEcodeActivity company = open(CompanyEcodeActivity.class, next(platform));
        assertTrue(Screens.texts(company).contains("华兴食品有限公司\n"));
        assertEquals("3\n1009601230100001~1009601230100003\n2024-03-05\n--\n",
                rows((ListView) company.findViewById(R.id.pt_company_list)));
    }

    @Test
    public void ecodeLookupShowsWhenAndByWhomItWasActivated() throws Exception {
        PlatFormEcodeActivity platform = platform();
        EditText search = (EditText) platform.findViewById(R.id.txt_ecode_search);
        search.setText(" 1009601230100002 ");
        platform.findViewById(R.id.iv_ecode_search).performClick();
        Screens.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("激活时间:2024-03-05 10:20:00\n激活企业:华兴食品有限公司\n",
                Screens.texts(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.id_popupwindow_ecode_close).performClick();
        assertFalse(dialog.isShowing());

        search.setText("1009601240100001");
        platform.findViewById(R.id.iv_ecode_search).performClick();
        awaitToast("编码尚未激活");
        search.setText("2009601240100001");
        platform.findViewById(R.id.iv_ecode_search).performClick();
        awaitToast("编码不存在");
        search.setText(" ");
        platform.findViewById(R.id.iv_ecode_search).performClick();
        assertEquals("Ecode编码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordsAreRefusedWithTheServersMessage() throws Exception {
        EcodeUserLoginActivity login = loginScreen().get();
        ((EditText) login.findViewById(R.id.ecode_user)).setText("huaxing");
        ((EditText) login.findViewById(R.id.ecode_password)).setText("wrong");
        login.findViewById(R.id.loginbtn).performClick();
        awaitToast("用户名或密码错误");
        login.findViewById(R.id.pt_user).performClick();
        ((EditText) login.findViewById(R.id.ecode_user)).setText("foodtrace");
        login.findViewById(R.id.loginbtn).performClick();
        awaitToast("密码错误");
        ((EditText) login.findViewById(R.id.ecode_user)).setText("nobody");
        login.findViewById(R.id.loginbtn).performClick();
        awaitToast("用户不存在");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginIsRememberedUntilLogout() throws Exception {
        ActivityController<EcodeUserLoginActivity> login = loginScreen();
        Intent sent = logIn(login.get(), false, "huaxing", "hx2024");
        login.pause().stop();
        assertEquals(sent.getStringExtra("result"), next(loginScreen().get()).getStringExtra("result"));

        open(CompanyGeneralActivity.class, sent).findViewById(R.id.qyyh_zx).performClick();
        assertEquals("", user.getString("Ecoderesult", null));
        login.restart().resume();
        assertFalse(login.get().isFinishing());
        assertNull(shadowOf(loginScreen().get()).getNextStartedActivity());
    }

    @Test
    public void programmeIntroductionLoadsItsPageInTheWebView() throws Exception {
        EcodeUserLoginActivity login = loginScreen().get();
        login.findViewById(R.id.ecodeinsertpresent).performClick();
        EcodeProgramIntroduction intro = open(EcodeProgramIntroduction.class, shadowOf(login).getNextStartedActivity());
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) intro.findViewById(R.id.fajs_web))
                .getChildAt(0);
        assertEquals("http://203.0.113.10/Egret1.0/index.html", shadowOf(page).getLastLoadedUrl());
    }
}
