/*
 * Tests the enterprise-centre screens against the back end that startBackEnd starts before each
 * test. The helpers chain the flow: loginScreen builds the login screen, logIn fills and submits
 * it, and next waits for the intent it starts. open then checks that intent's target class before
 * building that screen, so each test follows the app's own path from login to the platform or
 * company screens. Server answers arrive later, so tests wait with Screens.await on a started
 * activity, a toast or a dialog. The hr_user preferences keep the login between screens until
 * logout.
 */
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
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.zxing.BarcodeFormat;
import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.scanner.CaptureActivity;
import com.wellalor.yst.user.EcodeProgramIntroduction;
import com.wellalor.yst.user.EcodeUserLoginActivity;
import com.wellalor.yst.util.DynamicListViewMy;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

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
    /**
     * Read after logout to check that the stored login result, under key Ecoderesult, has been
     * emptied.
     */
    private final SharedPreferences user = RuntimeEnvironment.getApplication()
            .getSharedPreferences("hr_user", Context.MODE_PRIVATE);

    @Before
    public void startServer() throws Exception {
        // Every test talks to the back end, so it is started before each one.
        Screens.startBackEnd();
    }

    /** The login screen as the enterprise-centre shortcut opens it: a plain intent. */
    static ActivityController<EcodeUserLoginActivity> loginScreen() {
        return Robolectric.buildActivity(EcodeUserLoginActivity.class, new Intent()).setup();
    }

    /** Logs in on the screen (platform or company user) and returns what it sent on. */
    static Intent logIn(Activity login, boolean platform, String name, String password) throws Exception {
        if (platform) {
            // Platform users switch the screen's role first. Without this click the credentials go
            // out as a company login.
            login.findViewById(R.id.pt_user).performClick();
        }
        ((EditText) login.findViewById(R.id.ecode_user)).setText(name);
        ((EditText) login.findViewById(R.id.ecode_password)).setText(password);
        login.findViewById(R.id.loginbtn).performClick();
        // The login answer comes back from the back end, so next polls for the started screen
        // instead of reading once.
        return next(login);
    }

    /** The next screen the activity starts, once the answer it waits for has come. */
    static Intent next(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it found. getNextStartedActivity
        // removes whatever it returns, so this array holds the only copy.
        Screens.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Fails when the previous step started some other screen, so a wrong route is caught
        // before that screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void awaitToast(String text) throws Exception {
        // Passes once the latest toast equals the text. If the latest toast already matched before
        // the action, this wait returns at once.
        Screens.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The texts of each data row of the list. */
    static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // Skips header and footer views, which are the refresh and more rows in the dynamic list.
        // Each data row is built fresh through getView with no recycled view, and its texts end
        // with "--" so whole lists compare as one string.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.append(Screens.texts(adapter.getView(i, null, list))).append("--\n");
        }
        return rows.toString();
    }

    @Test
    public void platformUserSeesTotalsAndCompaniesThenLogsOut() throws Exception {
        PlatFormEcodeActivity platform = platform();
        String texts = Screens.texts(platform);
        // The platform totals head the screen. The requested total of 1800 equals the two
        // companies' 1500 and 300 below.
        assertTrue(texts, texts.startsWith("食品追溯平台\n累计申请编码数量:1800\n累计激活编码数量:3\n"));
        // An empty last-activation time shows as the bare label.
        assertEquals("c1\n华兴食品有限公司\n申请编码数量:1500\n最近激活时间:2024-03-05 10:20:00\n--\n"
                + "c2\n东岳汽配有限公司\n申请编码数量:300\n最近激活时间:\n--\n",
                rows((ListView) platform.findViewById(R.id.pt_company_list)));

        platform.findViewById(R.id.ptyh_zx).performClick();
        // Logging out finishes the platform screen. A new login screen then starts nothing, which
        // shows the stored login was cleared.
        assertTrue(platform.isFinishing());
        assertNull(shadowOf(loginScreen().get()).getNextStartedActivity());
    }

    static PlatFormEcodeActivity platform() throws Exception {
        // Logs in as the platform user and opens the platform screen that the login started.
        return open(PlatFormEcodeActivity.class, logIn(loginScreen().get(), true, "foodtrace", "ft2024"));
    }

    @Test
    public void aCompanyOfThePlatformShowsItsActivations() throws Exception {
        PlatFormEcodeActivity platform = platform();
        ListView companies = (ListView) platform.findViewById(R.id.pt_company_list);
        // Clicking a company asks the back end for its activations, so next waits for the company
        // screen.
        companies.performItemClick(null, 0, 0);
        CompanyEcodeActivity company = open(CompanyEcodeActivity.class, next(platform));
        assertTrue(Screens.texts(company).contains("华兴食品有限公司\n"));
        // An activation row shows the count, the first~last code range and the date.
        assertEquals("3\n1009601230100001~1009601230100003\n2024-03-05\n--\n",
                rows((ListView) company.findViewById(R.id.pt_company_list)));
    }

    @Test
    public void aPasswordWithASlashLogsInAndAnActivationWithoutTimeIsListed() throws Exception {
        // A password that contains a slash must still log in.
        PlatFormEcodeActivity platform = open(PlatFormEcodeActivity.class,
                logIn(loginScreen().get(), true, "drinktrace", "yl/2024"));
        ((ListView) platform.findViewById(R.id.pt_company_list)).performItemClick(null, 0, 0);
        CompanyEcodeActivity company = open(CompanyEcodeActivity.class, next(platform));
        // A single-code activation shows just the code, with no range or date line.
        assertEquals("1\n1009601260100001\n--\n", rows((ListView) company.findViewById(R.id.pt_company_list)));
    }

    @Test
    public void ecodeLookupShowsWhenAndByWhomItWasActivated() throws Exception {
        PlatFormEcodeActivity platform = platform();
        EditText search = (EditText) platform.findViewById(R.id.txt_ecode_search);
        // The surrounding spaces are trimmed before the lookup, since the padded code is still
        // found.
        search.setText(" 1009601230100002 ");
        platform.findViewById(R.id.iv_ecode_search).performClick();
        Screens.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("激活时间:2024-03-05 10:20:00\n激活企业:华兴食品有限公司\n",
                Screens.texts(dialog.getWindow().getDecorView()));
        // The dialog's close button dismisses it.
        dialog.findViewById(R.id.id_popupwindow_ecode_close).performClick();
        assertFalse(dialog.isShowing());

        search.setText("1009601240100001");
        platform.findViewById(R.id.iv_ecode_search).performClick();
        // Codes that exist but are not activated, and codes that do not exist, each get their own
        // toast from the server.
        awaitToast("编码尚未激活");
        search.setText("2009601240100001");
        platform.findViewById(R.id.iv_ecode_search).performClick();
        awaitToast("编码不存在");
        search.setText(" ");
        platform.findViewById(R.id.iv_ecode_search).performClick();
        // A field holding only a space counts as empty. It is refused on the device, so the toast
        // is read at once without waiting.
        assertEquals("Ecode编码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordsAreRefusedWithTheServersMessage() throws Exception {
        EcodeUserLoginActivity login = loginScreen().get();
        ((EditText) login.findViewById(R.id.ecode_user)).setText("huaxing");
        ((EditText) login.findViewById(R.id.ecode_password)).setText("wrong");
        login.findViewById(R.id.loginbtn).performClick();
        // Each refusal shows the server's own message: a bad company password, a bad platform
        // password and an unknown user.
        awaitToast("用户名或密码错误");
        login.findViewById(R.id.pt_user).performClick();
        ((EditText) login.findViewById(R.id.ecode_user)).setText("foodtrace");
        login.findViewById(R.id.loginbtn).performClick();
        awaitToast("密码错误");
        ((EditText) login.findViewById(R.id.ecode_user)).setText("nobody");
        login.findViewById(R.id.loginbtn).performClick();
        awaitToast("用户不存在");
        // None of the three attempts started a screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginIsRememberedUntilLogout() throws Exception {
        ActivityController<EcodeUserLoginActivity> login = loginScreen();
        Intent sent = logIn(login.get(), false, "huaxing", "hx2024");
        // Stopping the first login screen keeps the login stored. A new login screen then forwards
        // straight on, with the same result extra as the first login.
        login.pause().stop();
        assertEquals(sent.getStringExtra("result"), next(loginScreen().get()).getStringExtra("result"));

        // Logging out on the company screen empties the stored result.
        open(CompanyGeneralActivity.class, sent).findViewById(R.id.qyyh_zx).performClick();
        assertEquals("", user.getString("Ecoderesult", null));
        // Once logged out, the first login screen coming back to the front stays open instead of
        // forwarding or finishing.
        login.restart().resume();
        assertFalse(login.get().isFinishing());
        assertNull(shadowOf(loginScreen().get()).getNextStartedActivity());
    }

    @Test
    public void programmeIntroductionLoadsItsPageInTheWebView() throws Exception {
        ActivityController<EcodeUserLoginActivity> login = loginScreen();
        login.get().findViewById(R.id.ecodeinsertpresent).performClick();
        EcodeProgramIntroduction intro = open(EcodeProgramIntroduction.class, shadowOf(login.get()).getNextStartedActivity());
        // The web view is the first child of the fajs_web container. Its loaded URL is read
        // through the Robolectric shadow.
        android.webkit.WebView page = (android.webkit.WebView) ((ViewGroup) intro.findViewById(R.id.fajs_web)).getChildAt(0);
        assertEquals("http://203.0.113.10/Egret1.0/index.html", shadowOf(page).getLastLoadedUrl());
        // Returning from the introduction without a login must not finish the login screen.
        login.pause().stop().restart().resume(); // back from the introduction, not logged in
        assertFalse(login.get().isFinishing());
    }

    static CompanyGeneralActivity companyList(String name, String password) throws Exception {
        // Logs in as a company user and opens the company code list that the login started.
        return open(CompanyGeneralActivity.class, logIn(loginScreen().get(), false, name, password));
    }

    /** The list's data row that shows the general code's name, as the list's adapter makes it. */
    static View row(CompanyGeneralActivity screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.id_company_general_listview);
        // Searches the data rows only. When no row has the name it throws AssertionError, so the
        // test fails naming the missing row.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.contentEquals(((TextView) row.findViewById(R.id.id_general_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void companyUserLogsInAndSeesItsTwoCodes() throws Exception {
        CompanyGeneralActivity list = companyList("huaxing", "hx2024");
        // Each code row shows the name, date, code prefix, amount and download status, followed by
        // the three action labels.
        assertEquals("华兴食醋\n2024-02-20\n10096012302\n数量:500\n待下载\n追加\n分享下载\n回传\n--\n"
                + "华兴酱油\n2024-01-08\n10096012301\n数量:1000\n已下载\n追加\n分享下载\n回传\n--\n",
                rows((ListView) list.findViewById(R.id.id_company_general_listview)));
    }

    @Test
    public void anAuditedCodesDownloadLinkIsSharedAndAnUnauditedOneIsRefused() throws Exception {
        // lastShown is cleared first, so a null afterwards proves nothing was shared.
        OnekeyShare.lastShown = null;
        CompanyGeneralActivity huaxing = companyList("huaxing", "hx2024");
        row(huaxing, "华兴酱油").findViewById(R.id.id_general_sharedownload).performClick();
        // Sharing an audited code passes a title, a text naming the code and its amount, and a
        // download link built from the client and file ids.
        assertEquals("编码下载", OnekeyShare.lastShown.get("title"));
        assertEquals("华兴酱油编码数量:1000", OnekeyShare.lastShown.get("text"));
        assertEquals("http://www.service-host.example/yst/company/download/clientld=c1/fileId=fc1g1",
                OnekeyShare.lastShown.get("titleUrl"));

        OnekeyShare.lastShown = null;
        // Logging out before the second login keeps the new login screen from forwarding to the
        // first company.
        huaxing.findViewById(R.id.qyyh_zx).performClick();
        CompanyGeneralActivity dongyue = companyList("dongyue", "dy2024");
        row(dongyue, "刹车片").findViewById(R.id.id_general_sharedownload).performClick();
        assertEquals("该通用结构尚未审核通过", ShadowToast.getTextOfLatestToast());
        row(dongyue, "刹车片").findViewById(R.id.id_general_upload).performClick();
        assertNull(OnekeyShare.lastShown);
        // The return button on the unaudited row starts no screen either.
        assertNull(shadowOf(dongyue).getNextStartedActivity());
    }

    @Test
    public void moreLoadsTheNextPageAndSaysWhenNoneIsLeft() throws Exception {
        CompanyGeneralActivity screen = companyList("qingshan", "qs2024");
        DynamicListViewMy list = (DynamicListViewMy) screen.findViewById(R.id.id_company_general_listview);
        // The adapter holds the refresh header and the more footer around a first page of ten
        // rows.
        assertEquals(10, list.getAdapter().getCount() - 2);
        TextView more = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        list.forceLayout(); // a layout pass measures the list, then the next page comes, then the pass lays it out
        list.measure(MeasureSpec.makeMeasureSpec(list.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(list.getHeight(), MeasureSpec.EXACTLY));
        more.performClick();
        // The wait ends once the adapter has grown past its first 12 items or message 1 is queued
        // on the screen's handler. Layout therefore runs only after the next page has arrived.
        while (list.getAdapter().getCount() == 12 && !screen.handler.hasMessages(1)) {
            Thread.sleep(10);
        }
        // Completes the layout pass only after the data has changed, in the order the comment
        // above describes.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The footer goes back to its idle label once loading ends.
        Screens.await(() -> "加载更多".contentEquals(more.getText()));
        // The second page ends with the two oldest codes, so it was appended after the first page.
        assertTrue(rows(list).endsWith("青山果汁2\n2024-03-02\n10096012602\n数量:20\n待下载\n追加\n分享下载\n回传\n--\n"
                + "青山果汁1\n2024-03-01\n10096012601\n数量:10\n待下载\n追加\n分享下载\n回传\n--\n"));
        more.performClick();
        // Pressing more again with nothing left gives a toast instead of a page.
        awaitToast("没有更多数据了");
    }

    @Test
    public void pullToRefreshReloadsTheFirstPage() throws Exception {
        DynamicListViewMy list = (DynamicListViewMy) companyList("qingshan", "qs2024")
                .findViewById(R.id.id_company_general_listview);
        String firstPage = rows(list);
        TextView refresh = (TextView) list.getAdapter().getView(0, null, list);
        refresh.performClick();
        // The header's label goes back to its idle text when the refresh finishes, and the
        // reloaded first page matches the original.
        Screens.await(() -> "刷新".contentEquals(refresh.getText()));
        assertEquals(firstPage, rows(list));
    }

    static GeneralApplyActivity applyScreen(CompanyGeneralActivity list) {
        list.findViewById(R.id.id_general_apply_title).performClick();
        return open(GeneralApplyActivity.class, shadowOf(list).getNextStartedActivity());
    }

    static void fillIn(Activity screen, int[] ids, String... texts) {
        for (int i = 0; i < ids.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(texts[i]);
        }
    }

    /**
     * The order matches the three texts passed to fillIn: name, amount and the last field.
     */
    private static final int[] APPLY_FIELDS = {R.id.id_general_apply_name, R.id.id_general_apply_num, R.id.id_general_apply_for};

    @Test
    public void appliedCodesJoinTheTopOfTheRefreshedList() throws Exception {
        GeneralApplyActivity apply = applyScreen(companyList("xingnong", "xn2024"));
        fillIn(apply, APPLY_FIELDS, "兴农香米", "50", "包装");
        apply.findViewById(R.id.id_btn_general_apply).performClick();
        // A successful apply finishes the apply screen and starts the code list with the company's
        // id.
        Intent sent = next(apply);
        assertEquals("c3", sent.getStringExtra("companyId"));
        assertTrue(apply.isFinishing());
        ListView list = (ListView) open(CompanyGeneralActivity.class, sent).findViewById(R.id.id_company_general_listview);
        Screens.await(() -> rows(list).startsWith("兴农香米\n"));
        // The new code's row is first, dated today, has a code of 100960125 followed by two
        // digits, and is waiting for download.
        assertTrue(rows(list), rows(list).matches("(?s)兴农香米\n" + LocalDate.now() + "\n100960125\\d\\d\n数量:50\n待下载\n.*"));
    }

    @Test
    public void applyingNeedsEveryFieldAndAPositiveAmount() throws Exception {
        GeneralApplyActivity apply = applyScreen(companyList("xingnong", "xn2024"));
        fillIn(apply, APPLY_FIELDS, "兴农香米", "50", "");
        apply.findViewById(R.id.id_btn_general_apply).performClick();
        // An empty field is refused at once on the device.
        assertEquals("编码信息不能为空", ShadowToast.getTextOfLatestToast());
        fillIn(apply, APPLY_FIELDS, "兴农香米", "0", "包装");
        apply.findViewById(R.id.id_btn_general_apply).performClick();
        // A zero amount's toast comes later, so it is awaited, and no screen is started.
        awaitToast("申请数量须为正整数");
        assertNull(shadowOf(apply).getNextStartedActivity());
    }

    /** Opens the return screen from the row and types the attribute values, one per attribute row. */
    static GeneralBackActivity returnScreen(String... attributes) throws Exception {
        // Every return starts from the same company's rice code row.
        CompanyGeneralActivity list = companyList("xingnong", "xn2024");
        row(list, "兴农大米").findViewById(R.id.id_general_upload).performClick();
        GeneralBackActivity back = open(GeneralBackActivity.class, shadowOf(list).getNextStartedActivity());
        ViewGroup rows = (ViewGroup) back.findViewById(R.id.id_genral_pro_attribute);
        // The screen shows two empty attribute rows before anything is typed.
        assertEquals("批次:\n产地:\n", Screens.texts(rows));
        // In each attribute row, the first child holds the label and, at index 1, the EditText
        // that receives the value.
        for (int i = 0; i < attributes.length; i++) {
            ((EditText) ((ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getChildAt(1)).setText(attributes[i]);
        }
        return back;
    }

    @Test
    public void scannedCodesAreReturnedWithTheirAttributes() throws Exception {
        GeneralBackActivity back = returnScreen("XN2404", "黑龙江");
        back.findViewById(R.id.id_general_back_scan_btn).performClick();
        Intent scan = shadowOf(back).getNextStartedActivity();
        // The scan is requested in continuity mode, and the scanner takes both codes shown to it
        // before being finished.
        assertEquals("continuity", scan.getStringExtra("mode"));
        CaptureActivity capture = open(CaptureActivity.class, scan);
        Screens.showToCamera(capture, "1009601250100007", BarcodeFormat.QR_CODE, 120, 120);
        Screens.showToCamera(capture, "1009601250100008", BarcodeFormat.QR_CODE, 120, 120);
        capture.finish();
        // The capture screen's own result code and intent are fed back to the return screen, as
        // happens when the scanner closes.
        shadowOf(back).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // Each scanned code appears on its own line.
        assertEquals("1009601250100007\n1009601250100008\n",
                ((TextView) back.findViewById(R.id.id_ecode_tv)).getText().toString());

        back.findViewById(R.id.id_btn_general_back).performClick();
        CompanyGeneralActivity list = open(CompanyGeneralActivity.class, next(back));
        // After the return succeeds, the row's status shows it as returned.
        assertTrue(Screens.texts(row(list, "兴农大米")).contains("\n已回传\n"));
    }

    @Test
    public void aReturnWithoutEveryAttributeIsRefused() throws Exception {
        GeneralBackActivity back = returnScreen("XN2404", "");
        back.findViewById(R.id.id_general_back_scan_btn).performClick();
        Intent scan = shadowOf(back).getNextStartedActivity();
        // A cancelled scan with no intent must be ignored. The OK result that follows supplies one
        // code under the ecodelist extra.
        shadowOf(back).receiveResult(scan, Activity.RESULT_CANCELED, null); // the scanner closed without a result
        shadowOf(back).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("ecodelist", new ArrayList<>(List.of("1009601250100009"))));
        back.findViewById(R.id.id_btn_general_back).performClick();
        // The toast names the attribute that is missing.
        awaitToast("请填写属性: 产地");
        assertNull(shadowOf(back).getNextStartedActivity());
    }

    @Test
    public void addedCodesRaiseTheCodesAmount() throws Exception {
        View rice = row(companyList("xingnong", "xn2024"), "兴农大米");
        // substring(3) drops the three-character amount label, leaving only the number.
        int before = Integer.parseInt(((TextView) rice.findViewById(R.id.id_general_num)).getText().toString().substring(3));
        rice.findViewById(R.id.id_general_ecode_oper).performClick();
        GeneralAdditionalActivity add = open(GeneralAdditionalActivity.class,
                shadowOf((Activity) rice.getContext()).getNextStartedActivity());
        assertTrue(Screens.texts(add).startsWith("10096012501\n"));
        ((EditText) add.findViewById(R.id.id_general_additional_num)).setText("100");
        add.findViewById(R.id.id_iv_general_additional).performClick();
        View after = row(open(CompanyGeneralActivity.class, next(add)), "兴农大米");
        assertEquals("数量:" + (before + 100), ((TextView) after.findViewById(R.id.id_general_num)).getText().toString());
        // Adding codes raises the amount by exactly 100 and sets the status back to waiting for
        // download.
        assertEquals("待下载", ((TextView) after.findViewById(R.id.id_general_status)).getText().toString());
    }

    @Test
    public void addingNeedsAPositiveAmount() throws Exception {
        CompanyGeneralActivity list = companyList("xingnong", "xn2024");
        row(list, "兴农大米").findViewById(R.id.id_general_ecode_oper).performClick();
        GeneralAdditionalActivity add = open(GeneralAdditionalActivity.class, shadowOf(list).getNextStartedActivity());
        add.findViewById(R.id.id_iv_general_additional).performClick();
        // An empty amount is refused at once on the device. A zero amount is refused later, so its
        // toast is awaited.
        assertEquals("追加数量为能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.id_general_additional_num)).setText("0");
        add.findViewById(R.id.id_iv_general_additional).performClick();
        awaitToast("追加数量须为正整数");
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
