/*
 * Drives the app from the scanner's home button into the tab frame and checks the screens reached
 * from there. Setup starts the back end, runs the welcome screen once so the carousel has its
 * picture, then clicks the scanner's button tagged with the tab frame's class name. Each test
 * rebuilds the screen it needs from the intent its tab host spec holds, so the tab frame's state
 * is shared but the tab screens are fresh. The helper that clicks and checks consumes the next
 * started intent, so consecutive checks on one screen each see only their own start.
 */
package com.wellalor.yst.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.card.CardActivity;
import com.wellalor.yst.card.CreateCardActivity;
import com.wellalor.yst.consult.TmzxActivity;
import com.wellalor.yst.main.GrzxActivity;
import com.wellalor.yst.main.LpzxActivity;
import com.wellalor.yst.main.MainFourActivity;
import com.wellalor.yst.main.TabBottomActivity;
import com.wellalor.yst.main.TmzsActivity;
import com.wellalor.yst.main.WdjfActivity;
import com.wellalor.yst.main.WdlpActivity;
import com.wellalor.yst.main.WelcomeActivity;
import com.wellalor.yst.scanner.CaptureActivity;
import com.wellalor.yst.user.EcodeUserLoginActivity;
import com.wellalor.yst.user.YstUserInfoActivity;
import com.wellalor.yst.user.YstUserLoginActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** From the scanner's 首页 button: the tab frame, home with its drawer and shortcuts, the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Tab frame reached through the scanner in setup; its tab host supplies the intents for the
     * home and personal centre screens.
     */
    private TabBottomActivity tabs;

    @Before
    public void openTheTabFrame() throws Exception {
        Screens.startBackEnd();
        // Run before home is built, because the home tests count the pictures this first start
        // leaves in the carousel folder.
        Robolectric.buildActivity(WelcomeActivity.class).setup(); // first start: the carousel's pictures
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The scanner's buttons are tagged with the class name of the screen they open, so the
        // lookup finds the tab frame's button without a view id.
        capture.findViewById(R.id.capture_buttons).findViewWithTag(TabBottomActivity.class.getName()).performClick();
        tabs = Screens.follow(capture);
    }

    private Intent tabContent(String tag) {
        // Reads the content intent of the tab spec with this tag rather than starting the tab, so
        // a test can build that tab's activity directly with the same extras.
        return shadowOf(shadowOf(tabs.mHost).getSpecByTag(tag)).getContentAsIntent();
    }

    private static void click(Activity from, int id, Class<?> opens) {
        from.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the queue, so a failing click that starts
        // nothing throws instead of matching an earlier start.
        assertEquals(opens.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a fresh home screen from the tab frame's "homepage" intent, so each call rereads the
     * picture folder.
     */
    private MainFourActivity home() {
        return Robolectric.buildActivity(MainFourActivity.class,
                tabContent("homepage")).setup().get();
    }

    @Test
    public void theTabFrameSwitchesTabsOpensTheScannerAndExitsOnTheSecondBack() {
        assertEquals(GrzxActivity.class.getName(),
                tabContent("user").getComponent().getClassName());
        tabs.findViewById(R.id.rdb_tab_more).performClick();
        assertEquals("more", tabs.mHost.getCurrentTabTag());
        // The scan tab opens the scanner as a separate screen and leaves the current tab at
        // "more", as the next assertion shows.
        click(tabs, R.id.rdb_tab_scan, CaptureActivity.class);
        assertEquals("more", tabs.mHost.getCurrentTabTag());
        click(tabs, R.id.rdb_tab_scan, CaptureActivity.class); // back from the scanner, once more

        // The same key-down event is sent twice: the first only shows the toast and keeps the
        // frame alive, the second finishes it and the shadow records the kill of the app's own
        // process.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        tabs.dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        tabs.dispatchKeyEvent(back);
        assertTrue(tabs.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void homeShowsThePicturesOfTheFirstStartAndItsShortcutsOpenTheirScreens() {
        MainFourActivity home = home();
        // One child here matches the single picture the welcome screen wrote in setup.
        assertEquals(1, ((LinearLayout) home.findViewById(R.id.sytpjdt)).getChildCount());
        assertNotNull(((ImageView) ((ViewGroup) home.findViewById(R.id.four_lbt_img)).getChildAt(0)).getDrawable());
        click(home, R.id.main_four_add, CreateCardActivity.class);
        click(home, R.id.iv1_tmzs, CardActivity.class);
        click(home, R.id.iv1_kcxx, TmzsActivity.class);
        click(home, R.id.iv1_zxhd, TmzxActivity.class);
        click(home, R.id.iv1_qyzx, EcodeUserLoginActivity.class);
        click(home, R.id.four_scan, CaptureActivity.class);
    }

    @Test
    public void homeOpensWithoutPicturesWhenTheirFolderIsEmptyOrMissing() {
        File pictures = new File(Environment.getExternalStorageDirectory(), "ShareSDK/mainImage/bbk00001");
        // Deleting the only picture leaves the folder empty; deleting the folder next checks the
        // missing-folder case on a second fresh home screen.
        assertTrue(new File(pictures, "welcome.png").delete());
        assertEquals(0, ((LinearLayout) home().findViewById(R.id.sytpjdt)).getChildCount());
        assertTrue(pictures.delete());
        assertEquals(0, ((LinearLayout) home().findViewById(R.id.sytpjdt)).getChildCount());
    }

    @Test
    public void aSwipeTogglesTheTwoPanels() {
        MainFourActivity home = home();
        View area = home.findViewById(R.id.main_four_sjtb);
        // A 200 px leftward drag hides the first panel and shows the second; the 200 px rightward
        // drag back restores the first.
        swipe(area, 300, 100);
        assertEquals(View.GONE, home.findViewById(R.id.main_four_view1).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_four_view2).getVisibility());
        swipe(area, 100, 300);
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_four_view1).getVisibility());
        // Only 30 px of travel, so the panels stay as they are.
        swipe(area, 100, 130); // too short
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_four_view1).getVisibility());
    }

    /** A horizontal swipe along the area's top padding, where no shortcut takes the touch. */
    private static void swipe(View area, float fromX, float toX) {
        // All three events share one down time, with the move and up 50 ms apart so they read as
        // one gesture.
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 5, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    @Test
    public void theDrawerOpensWithItsMessagesItemAndItsLoginCloses() {
        MainFourActivity home = home();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.fout_menu).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // Opening the drawer also slides the content child sideways, so its translation is no
        // longer zero.
        assertNotEquals(0f, drawer.getChildAt(0).getTranslationX(), 0f);
        ViewGroup menu = (ViewGroup) ((NavigationView) home.findViewById(R.id.nav_view)).getChildAt(0);
        // The last child of the navigation view's menu is the item whose click shows the toast
        // checked next.
        menu.getChildAt(menu.getChildCount() - 1).performClick();
        assertEquals("消息页面", ShadowToast.getTextOfLatestToast());

        // The login header opens the login screen and also closes the drawer, which the following
        // assertion checks.
        click(home, R.id.header_btn, YstUserLoginActivity.class);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void aKnowledgeEntryOpensItsDialog() throws Exception {
        MainFourActivity home = home();
        home.findViewById(R.id.iv1_kcxx).performClick();
        TmzsActivity knowledge = Screens.follow(home);
        ListView entries = knowledge.findViewById(R.id.listview_tmzs);
        // The knowledge list holds 13 entries; index 12 is the last one, whose dialog text starts
        // with "QR".
        assertEquals(13, entries.getAdapter().getCount());
        shadowOf(entries).performItemClick(12);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).startsWith("QR"));
        // The dialog's close image dismisses it, so isShowing turns false.
        dialog.findViewById(R.id.closeimageview).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theConsultListShowsQuestionsAndTheAnswersGiven() throws Exception {
        MainFourActivity home = home();
        home.findViewById(R.id.iv1_zxhd).performClick();
        TmzxActivity consult = Screens.follow(home);
        // The consult list fills in only after the activity has started, so the test polls for the
        // first question before reading all texts once.
        Screens.await(() -> Screens.texts(consult).contains("EAN-13和UPC-A有什么区别？"));
        String shown = Screens.texts(consult);
        assertTrue(shown.contains("UPC-A是12位，在前面补0即成为EAN-13。"));
        assertTrue(shown.contains("二维码可以存放多少个汉字？"));
    }

    @Test
    public void thePersonalCentreGreetsTheUserWithTheAvatarAndOpensItsRows() throws Exception {
        Intent user = tabContent("user");
        // With no saved user, the login row and the avatar both lead to the login screen.
        GrzxActivity centre = Robolectric.buildActivity(GrzxActivity.class, user).setup().get();
        click(centre, R.id.grzx_djdls, YstUserLoginActivity.class);
        click(centre, R.id.grzx_tx, YstUserLoginActivity.class);
        click(centre, R.id.grzx_wdlp, WdlpActivity.class);
        click(centre, R.id.grzx_lpzx, LpzxActivity.class);
        click(centre, R.id.grzx_wdjf, WdjfActivity.class);

        // commit writes the user name and avatar address synchronously, and a new personal centre
        // is built afterwards because the greeting and avatar are read when the screen is set up.
        RuntimeEnvironment.getApplication().getSharedPreferences("hr_user", Context.MODE_PRIVATE).edit()
                .putString("userName", "zhangsan").putString("txdz", "http://www.barcode-service.example/img/goods.png").commit();
        GrzxActivity loggedIn = Robolectric.buildActivity(GrzxActivity.class, user).setup().get();
        assertTrue(Screens.texts(loggedIn).contains("欢迎您,zhangsan"));
        assertEquals(View.GONE, loggedIn.findViewById(R.id.grzx_djdls).getVisibility());
        ImageView avatar = loggedIn.findViewById(R.id.grzx_tx);
        // The avatar loads after setup, so the test polls until the drawable's bitmap has the
        // width of the served picture.
        Screens.await(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 6); // goods.png, 6x4
        // Once logged in, the avatar opens the user info screen instead of the login screen.
        click(loggedIn, R.id.grzx_tx, YstUserInfoActivity.class);
    }
}
