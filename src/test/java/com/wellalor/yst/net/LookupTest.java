/*
 * Opens the book, TruckCloud and MouTai result screens with a code in the intent and waits until
 * an expected text appears in the window. It then checks the rest of the shown text against the
 * local back end's data. The book test also seeds a permission, a device id and a saved user id,
 * so that the scan upload can be found among the back end's recorded histories and its JSON fields
 * checked. Unknown codes must produce each screen's own not-found or timeout text. One test steps
 * the main looper by hand so it can cancel the loading dialog before the result arrives.
 */
package com.wellalor.yst.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.scanner.result.BookResultActivity;
import com.wellalor.yst.scanner.result.MouTaiResultActivity;
import com.wellalor.yst.scanner.result.TruckCloudResultActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackEnd;

/** Result screens that look a code up on a worker thread: book (https), TruckCloud and MouTai; the scan upload. */
@RunWith(RobolectricTestRunner.class)
public class LookupTest {
    /**
     * The Robolectric application the screens run in, used to grant permissions, set the device id
     * and seed preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        Screens.startBackEnd();
    }

    /** Opens the screen and waits until it shows the text; returns all it shows. */
    private static String show(Class<? extends Activity> screen, Intent intent, String text) throws Exception {
        // setup() takes the screen through create, start and resume, so its worker-thread lookup
        // begins here.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The text is read again after the wait, so callers check the screen as it stands once the
        // match was found.
        Screens.await(() -> Screens.texts(activity.getWindow().getDecorView()).contains(text));
        return Screens.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void knownIsbnShowsTheBookAndTheScanIsUploaded() throws Exception {
        // The phone-state permission and device id are set first so the upload carries this id,
        // which the wait below uses to find the record.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000042");
        // commit() writes synchronously, so the user id is stored before the screen is built and
        // reads it.
        app.getSharedPreferences("hr_user", Context.MODE_PRIVATE).edit().putString("userid", "u42").commit();
        String book = show(BookResultActivity.class, new Intent().putExtra("result", "9787506365437")
                .putExtra("mBarcodeFormat", "EAN_13"), "图书名称:活着");
        assertTrue(book, book.contains("图书编码:9787506365437\n"));
        assertTrue(book, book.contains("作者:余华 \n"));
        assertTrue(book, book.contains("出版社:作家出版社\n出版时间:2012-8-1\n价格:20.00元\n"));

        // The upload runs separately from the display, so the test waits until some recorded
        // history contains the device id before parsing it.
        Screens.await(() -> BackEnd.histories().stream().anyMatch(h -> h.contains("860000000000042")));
        JSONObject record = new JSONObject(BackEnd.histories().stream()
                .filter(h -> h.contains("860000000000042")).findFirst().get());
        assertEquals("u42", record.getString("userid"));
        assertEquals("9787506365437", record.getString("code"));
        assertEquals("EAN_13", record.getString("codeType"));
        // The scan type is compared as a string, exactly as the record holds it.
        assertEquals("2", record.getString("scanType"));
    }

    @Test
    public void bookIsShownWhenItsLoadingDialogWasCancelled() throws Exception {
        // Created only, so that the main looper runs the screen's messages one by one from here.
        Activity book = Robolectric.buildActivity(BookResultActivity.class,
                new Intent().putExtra("result", "9787506365437")).create().get();
        // Gives up to ten seconds of wall time. If no dialog appears by then, getLatestDialog()
        // returns null and the cancel call below fails the test.
        long deadline = System.currentTimeMillis() + 10_000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < deadline) {
            // Runs one queued main-thread task per pass, so the loop stops right after the task
            // that shows the dialog, before the screen's later tasks run.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Cancelling the dialog must not stop the result from being shown, which the wait below
        // checks.
        ShadowDialog.getLatestDialog().cancel();
        Screens.await(() -> Screens.texts(book).contains("图书名称:活着"));
    }

    @Test
    public void unknownIsbnShowsTheTimeoutText() throws Exception {
        // An ISBN the back end does not know must show the screen's timeout string resource.
        show(BookResultActivity.class, new Intent().putExtra("result", "9787302155690"), app.getString(R.string.timeout));
    }

    @Test
    public void knownTruckCodeShowsItsProduct() throws Exception {
        String truck = show(TruckCloudResultActivity.class,
                new Intent().putExtra("result", "(01)06912345678906(21)T0001"), "商品名称:\n重卡刹车片\n");
        assertTrue(truck, truck.contains("商品串码:\n(01)06912345678906(21)T0001\n批次号:\nTC2024031\n企业名称:\n东岳汽配有限公司\n"));
        // The second serial contains '&', which checks that such a code still finds its product.
        show(TruckCloudResultActivity.class, new Intent().putExtra("result", "(01)06912345678913(21)T&0003"),
                "商品名称:\n重卡空气滤清器\n");
    }

    @Test
    public void unknownTruckCodeSaysNoProductFound() throws Exception {
        show(TruckCloudResultActivity.class, new Intent().putExtra("result", "(01)06912345678906(21)X9999"),
                "未能查询到此码对应的产品信息！");
    }

    @Test
    public void knownMouTaiCodeShowsTheBottle() throws Exception {
        // The MouTai screen takes its code from the "code" extra, not from "result".
        String bottle = show(MouTaiResultActivity.class, new Intent().putExtra("code", "04A3B2C1D0E1F2"), "产品名称:  \n");
        assertTrue(bottle, bottle.contains("NFC码：04A3B2C1D0E1F2\n产品名称:  \n贵州茅台酒（飞天）\n生产日期:  \n2023-05-18\n"));
        assertTrue(bottle, bottle.contains("酒  精  度:  \n53%vol\n容        量:  \n500ml\n"));
    }

    @Test
    public void unknownMouTaiCodeSaysNoProductFound() throws Exception {
        show(MouTaiResultActivity.class, new Intent().putExtra("code", "04FFFFFFFFFFFF"), "未能查询到此NFC码对应的产品信息！");
    }
}
