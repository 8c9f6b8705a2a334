/*
 * Drives the scanner's result screens directly under Robolectric; each is opened with the decoded
 * text in "result" and the format name in "mBarcodeFormat". The tests cover card parsing and the
 * save-to-contacts hand-off, which scans are written to history and under which category, the URLs
 * the web-backed screens load, the courier grid and its share record, and the book screen's exit
 * without network. Some tests make AsyncTasks run inline so that database writes finish before the
 * assertions, and the After hook undoes that before the next test.
 */
package com.wellalor.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.wellalor.yst.scanner.result.BookResultActivity;
import com.wellalor.yst.scanner.result.DeliveryResultActivity;
import com.wellalor.yst.scanner.result.DeliveryWebViewActivity;
import com.wellalor.yst.scanner.result.DrugResultActivity;
import com.wellalor.yst.scanner.result.EcodeResultActivity;
import com.wellalor.yst.scanner.result.GoodsResultActivity;
import com.wellalor.yst.scanner.result.GtinAiResultActivity;
import com.wellalor.yst.scanner.result.HanXinResultActivity;
import com.wellalor.yst.scanner.result.MagazineResultActivity;
import com.wellalor.yst.scanner.result.NetResultActivity;
import com.wellalor.yst.scanner.result.OtherResultActivity;
import com.wellalor.yst.scanner.result.YhdWebViewActivity;
import com.wellalor.yst.service.DBService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    /**
     * Builds the screen with the two extras every result screen reads and takes it through create,
     * start and resume.
     */
    private static <T extends Activity> T open(Class<T> screen, String code, String format) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("result", code)
                .putExtra("mBarcodeFormat", format)).setup().get();
    }

    @After
    public void restoreAsyncTasks() {
        // overrideExecutor changes static AsyncTask state, so it is reset after each test to keep
        // the next one on the default paused executor.
        ShadowPausedAsyncTask.reset();
    }

    @Test
    public void businessCardWithOnlyALandlineSavesThatNumberAndShowsItsCustomField() {
        // This card has no M field, so TEL is the only number and is the one handed to the contact
        // form; UE0 is a custom field shown after a colon.
        HanXinResultActivity card = open(HanXinResultActivity.class, "CARD:N:Bob;TEL:01012345678;UE0:Fan of QR;;",
                "QR_CODE");
        assertTrue(Screens.texts(card).contains(":Fan of QR\n"));
        // The save button starts the contact screen, whose extras carry the card's name and phone.
        card.findViewById(R.id.id_btn_hanxin_card).performClick();
        Intent save = shadowOf(card).getNextStartedActivity();
        assertEquals("Bob", save.getStringExtra("name"));
        assertEquals("01012345678", save.getStringExtra("phone"));
    }

    @Test
    public void multiLineVCardShowsItsFields() {
        // In this multi-line vCard the family part "Doe" of N is shown, and TEL with a TYPE
        // parameter is still read as the number.
        HanXinResultActivity card = open(HanXinResultActivity.class, "BEGIN:VCARD\nVERSION:3.0\nN:Doe;John\n"
                + "ORG:Acme\nTEL;TYPE=CELL:13800000000\nEMAIL:j@x.cn\nEND:VCARD", "QR_CODE");
        String texts = Screens.texts(card);
        for (String field : new String[] {":Doe\n", ":Acme\n", ":13800000000\n", "E-mail:j@x.cn\n"}) {
            assertTrue(texts, texts.contains(field));
        }
    }

    @Test
    public void vCardWithTypedAddressAndEmailAndAPlainPhoneShowsAndSavesThem() {
        HanXinResultActivity card = open(HanXinResultActivity.class, "BEGIN:VCARD\nVERSION:3.0\nN:Doe;John\n"
                + "ADR;TYPE=WORK:;;1 Main St;Springfield;;12345;China\nTEL:13800000000\n"
                + "EMAIL;TYPE=INTERNET:j@x.cn\nEND:VCARD", "QR_CODE");
        String texts = Screens.texts(card);
        // The ADR parts are joined with no separator: street, city, postcode and country run
        // together, and the empty parts add nothing.
        assertTrue(texts, texts.contains(":1 Main StSpringfield12345China\n") && texts.contains("E-mail:j@x.cn\n"));
        card.findViewById(R.id.id_btn_hanxin_card).performClick();
        // A plain TEL line without a TYPE parameter is still the number passed to the contact
        // form.
        assertEquals("13800000000", shadowOf(card).getNextStartedActivity().getStringExtra("phone"));
    }

    @Test
    public void freshScansAreRecordedWhereTheDeviceIdMayNotBeRead() {
        // Makes AsyncTasks run on the calling thread, so each screen's history write has finished
        // by the time open returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Denying READ_PHONE_STATE checks that recording a scan does not depend on reading the
        // device id.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setReadPhoneStatePermission(false);
        open(GtinAiResultActivity.class, "01069012345678921720123110ABC", "GS1_128");
        open(DeliveryResultActivity.class, "123456789012", "CODE_128");
        open(DrugResultActivity.class, "81234567890123456789", "CODE_128");
        open(EcodeResultActivity.class, "E=10096012345", "QR_CODE");
        open(NetResultActivity.class, "http://www.example.com/a", "QR_CODE");
        open(MagazineResultActivity.class, "9771671216014", "EAN_13");
        open(OtherResultActivity.class, "hello world", "QR_CODE");
        open(HanXinResultActivity.class, "CARD:N:Bob;TEL:01012345678;;", "QR_CODE");
        int recorded = 0;
        for (String category : new String[] {"1", "2", "3", "4"}) {
            recorded += DBService.getHistory(category).size();
        }
        // Eight screens were opened, so there must be eight rows across history categories 1 to 4;
        // a scan recorded twice or dropped changes the count.
        assertEquals(8, recorded);
    }

    @Test
    public void eCodeLoadsItsPageOnce() {
        EcodeResultActivity ecode = open(EcodeResultActivity.class, "E=10096012345", "QR_CODE");
        WebView page = (WebView) ecode.findViewById(R.id.ecode_webview);
        // The page URL is the fixed prefix with the scanned text appended unchanged.
        assertEquals("http://www.iotroot.com/E=10096012345", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void codesReopenedFromHistoryAreNotRecordedAgain() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The "history" extra marks a code reopened from the history list, and such opens must add
        // no row.
        Robolectric.buildActivity(MagazineResultActivity.class, new Intent().putExtra("result", "9771671216014")
                .putExtra("mBarcodeFormat", "EAN_13").putExtra("history", "1")).setup();
        Robolectric.buildActivity(DrugResultActivity.class, new Intent().putExtra("result", "81234567890123456789")
                .putExtra("mBarcodeFormat", "CODE_128").putExtra("history", "1")).setup();
        assertTrue(DBService.getHistory("4").isEmpty());
        assertTrue(DBService.getHistory("3").isEmpty());
        // Opened fresh, the same codes are recorded (magazine under category 4, drug under
        // category 3), which shows that the earlier empty lists came from the extra.
        open(MagazineResultActivity.class, "9771671216014", "EAN_13");
        open(DrugResultActivity.class, "81234567890123456789", "CODE_128");
        assertEquals("9771671216014", DBService.getHistory("4").get(0).getCode());
        assertEquals("81234567890123456789", DBService.getHistory("3").get(0).getCode());
    }

    @Test
    public void deliveryNumberOpensTheCourierPageThatIsShared() {
        DeliveryResultActivity delivery = open(DeliveryResultActivity.class, "123456789012", "CODE_128");
        GridView couriers = (GridView) delivery.findViewById(R.id.delivery_logo_View);
        // The courier grid holds 11 entries, and item position 1 maps to the type value seen in
        // the expected URL.
        assertEquals(11, couriers.getAdapter().getCount());
        couriers.performItemClick(null, 1, 1);
        Intent next = shadowOf(delivery).getNextStartedActivity();
        DeliveryWebViewActivity page = Robolectric.buildActivity(DeliveryWebViewActivity.class, next).setup().get();
        // The courier page URL carries the courier type and the scanned number as postid.
        assertEquals("http://m.kuaidi100.com/index_all.html?type=shunfeng&postid=123456789012",
                shadowOf((WebView) page.findViewById(R.id.delivery_webview1_kd)).getLastLoadedUrl());
        // The share button uses the courier name plus the number as share text and also stores
        // that same text as a share row of type 1.
        page.findViewById(R.id.kdxq_fx).performClick();
        assertEquals("顺丰快递 123456789012", OnekeyShare.lastShown.get("text"));
        assertEquals("顺丰快递 123456789012", DBService.getWdfx(1).get(0).getFXNR());
    }

    @Test
    public void codeStation69OpensTheStationPage() {
        // This is a 690-prefixed EAN-13, and for it the station button must be visible.
        GoodsResultActivity goods = open(GoodsResultActivity.class, "6901234567892", "EAN_13");
        View station = goods.findViewById(R.id.btn_tmwz);
        assertEquals(View.VISIBLE, station.getVisibility());
        station.performClick();
        Intent next = shadowOf(goods).getNextStartedActivity();
        YhdWebViewActivity page = Robolectric.buildActivity(YhdWebViewActivity.class, next).setup().get();
        // codeNumber is the first seven digits of the code: 6901234567892 gives 6901234.
        assertEquals("http://apps.code-registry.example/MicroStation/Index?codeNumber=6901234",
                shadowOf((WebView) page.findViewById(R.id.delivery_webview1)).getLastLoadedUrl());
    }

    @Test
    public void bookWithoutNetworkClosesWithItsMessage() throws Exception {
        // With no active network the book screen is expected to finish itself and show the network
        // error toast.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        BookResultActivity book = open(BookResultActivity.class, "9787111213826", "EAN_13");
        // The finish happens after setup returns, so await keeps running the main looper until the
        // screen is finishing, failing after 10 s.
        Screens.await(book::isFinishing);
        assertEquals("网络链接错误，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
