/*
 * Checks the "more" tab's actions on a fresh MoreActivity built after the back end is started.
 * Sharing is checked through the share library's record of what it showed and through the share
 * row saved in the database. The feedback test moves between the list and the message screen with
 * an ActivityController, pausing and resuming the list by hand so the new message appears on
 * return. The guide, FAQ and about rows are each followed to the screen they start and checked by
 * its title text.
 */
package com.wellalor.yst.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.main.LyActivity;
import com.wellalor.yst.main.MoreActivity;
import com.wellalor.yst.main.YjfkActivity;
import com.wellalor.yst.model.WdfxInfo;
import com.wellalor.yst.service.DBService;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The "more" tab: sharing the app, the feedback list with a message left, and its plain pages. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * The Robolectric application, used to grant permissions and reach the telephony shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MoreActivity more;

    @Before
    public void openMore() throws Exception {
        Screens.startBackEnd();
        more = Robolectric.buildActivity(MoreActivity.class).setup().get();
    }

    @Test
    public void sharingTheAppSharesTheImageItWroteAndRecordsTheShare() {
        more.findViewById(R.id.shareappll).performClick();
        // lastShown holds the parameters of the latest share, and its image path must name a file
        // that exists on disk.
        assertTrue(new File(OnekeyShare.lastShown.get("imagePath")).isFile());
        // Page 1 of the share records holds exactly the one share made here.
        List<WdfxInfo> shares = DBService.getWdfx(1);
        assertEquals(1, shares.size());
        assertEquals("应用分享", shares.get(0).getFXLX());
        assertEquals("一扫通APP下载", shares.get(0).getFXNR());
    }

    @Test
    public void aMessageLeftShowsInTheFeedbackList() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Permission granted and device id set, so the feedback list opens without asking for the
        // permission.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        more.findViewById(R.id.yjfkll).performClick();
        ActivityController<YjfkActivity> feedback = Robolectric.buildActivity(YjfkActivity.class,
                shadowOf(more).getNextStartedActivity()).setup();
        Screens.await(() -> Screens.texts(feedback.get()).contains("扫描速度很快，希望增加批量导出"));

        feedback.get().findViewById(R.id.txtView_yjfk_input).performClick();
        // Paused before the message screen is followed, so the later resume brings the list back
        // to the front.
        feedback.pause();
        LyActivity message = Screens.follow(feedback.get());
        message.findViewById(R.id.ly_submit).performClick();
        // Submitting with an empty message only shows a toast and keeps the screen open.
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        ((EditText) message.findViewById(R.id.ly_content)).setText("希望支持汉信码生成");
        message.findViewById(R.id.ly_submit).performClick();
        // The message screen finishes only after a successful submit, so the test polls for that.
        Screens.await(message::isFinishing);

        feedback.resume();
        // Resuming the list shows the new message next to the existing feedback, which must still
        // be there.
        Screens.await(() -> Screens.texts(feedback.get()).contains("希望支持汉信码生成"));
        assertTrue(Screens.texts(feedback.get()).contains("扫描速度很快，希望增加批量导出"));
    }

    @Test
    public void withoutThePhonePermissionTheFeedbackListAsksForItAndOpens() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        more.findViewById(R.id.yjfkll).performClick();
        YjfkActivity feedback = Screens.follow(more);
        // The next started intent is the permission request, and its names include the phone state
        // permission.
        assertTrue(Arrays.asList(shadowOf(feedback).getNextStartedActivity()
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .contains(Manifest.permission.READ_PHONE_STATE));
        // The list still opens without the permission and ends with the toast polled for here.
        Screens.await(() -> "没有更多反馈信息..".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void guideFaqAndAboutOpenWithTheirTitles() throws Exception {
        more.findViewById(R.id.xszn).performClick();
        assertTrue(Screens.texts(Screens.follow(more)).contains("使用指南"));
        more.findViewById(R.id.commonq).performClick();
        assertTrue(Screens.texts(Screens.follow(more)).contains("常见问题"));
        more.findViewById(R.id.gywm).performClick();
        assertTrue(Screens.texts(Screens.follow(more)).contains("关于我们"));
    }
}
