/*
 * Tests code creation from the scan screen's generate button. chooser opens the chooser. pick
 * selects a kind on page 0 (barcodes) or page 1 (QR codes) and returns the maker's intent. make
 * fills fields, presses the maker's button and returns the next started intent, or null. Made
 * codes carry the picture under "bmp" and the kind and content under TMLX and TMNR.
 * ShareCodeActivity records them in DBService.getWdtm(1) off the main flow, so tests poll that
 * list with Screens.await. Some barcode kinds need the back end that Screens.startBackEnd starts,
 * and their answer comes later. Two content providers stand in for the gallery so that saving
 * there can succeed or fail.
 */
package com.wellalor.yst.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.AddressBookParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.client.result.WifiParsedResult;
import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.create.code.BarcodeActivity;
import com.wellalor.yst.create.code.CreateCodeActivity;
import com.wellalor.yst.create.code.QrcodeActivity;
import com.wellalor.yst.create.code.ShareCodeActivity;
import com.wellalor.yst.model.WdtmInfo;
import com.wellalor.yst.scanner.CaptureActivity;
import com.wellalor.yst.service.DBService;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateCodeTest {

    /** The code chooser as the scan screen's "生成" button opens it. */
    private static CreateCodeActivity chooser() {
        // The generate button is found by its label among the children of capture_buttons. Every
        // child is cast to Button, so a child of any other kind would fail the cast.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ViewGroup buttons = (ViewGroup) capture.findViewById(R.id.capture_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals("生成")) {
                buttons.getChildAt(i).performClick();
            }
        }
        // The chooser is built from the intent the click started, so it sees exactly the extras
        // the scan screen passes.
        return Robolectric.buildActivity(CreateCodeActivity.class, shadowOf(capture).getNextStartedActivity())
                .setup().get();
    }

    /** Picks the kind on the chooser's page and opens its maker. */
    private static Intent pick(CreateCodeActivity chooser, int page, int kind) {
        // The page's tab is clicked before its list is used. The chooser test checks that choosing
        // the QR tab hides the barcode list.
        chooser.findViewById(page == 0 ? R.id.id_ic_createcode_barcode : R.id.id_ic_createcode_qrcode).performClick();
        // The pager's children are the two lists in page order, so page is also the child index.
        ListView kinds = (ListView) ((ViewGroup) chooser.findViewById(R.id.CreateCodeViewPager)).getChildAt(page);
        // Position and id are both kind, and no view is passed, so the chooser's item listener
        // works from the position alone.
        kinds.performItemClick(null, kind, kind);
        return shadowOf(chooser).getNextStartedActivity();
    }

    private static Intent make(Class<? extends Activity> maker, Intent intent, int input, String text, int button) {
        // One-field overload. It builds the maker from the intent and reorders its arguments into
        // the varargs form.
        return make(Robolectric.buildActivity(maker, intent).setup().get(), button, input, text);
    }

    /** Types each (field, text) pair, presses the button and returns the screen it opens, if any. */
    private static Intent make(Activity screen, int button, Object... fieldsAndTexts) {
        // Entries are read two at a time. An odd-length array would read past its end at i + 1.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) screen.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        screen.findViewById(button).performClick();
        // getNextStartedActivity returns the intent and also removes it. A null therefore means
        // the press started nothing, which the refusal tests rely on.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static QrcodeActivity qrMaker(int kind) {
        return Robolectric.buildActivity(QrcodeActivity.class, pick(chooser(), 1, kind)).setup().get();
    }

    /** A barcode of the chooser's kind; the remote kinds answer on the main looper. */
    private static Intent barcode(int kind, String code) throws Exception {
        BarcodeActivity maker = Robolectric.buildActivity(BarcodeActivity.class, pick(chooser(), 0, kind))
                .setup().get();
        // Clearing the recorded toasts lets the count show whether this press raised a refusal.
        ShadowToast.reset();
        Intent shown = make(maker, R.id.id_ic_create, R.id.id_et_create_barcode, code);
        // If nothing started and no toast appeared, the request went to the back end. The gs1_128
        // view must be visible while waiting and hidden once a screen or a toast answers.
        if (shown == null && ShadowToast.shownToastCount() == 0) {
            assertEquals(View.VISIBLE, maker.findViewById(R.id.gs1_128).getVisibility());
            // peekNextStartedActivity leaves the intent in place for getNextStartedActivity below.
            Screens.await(() -> shadowOf(maker).peekNextStartedActivity() != null
                    || ShadowToast.shownToastCount() > 0);
            assertEquals(View.GONE, maker.findViewById(R.id.gs1_128).getVisibility());
            shown = shadowOf(maker).getNextStartedActivity();
        }
        return shown;
    }

    private static String size(Intent shown) {
        // Formats the size of the bitmap carried under "bmp" as width x height, for example
        // "600x200".
        Bitmap code = shown.getParcelableExtra("bmp");
        return code.getWidth() + "x" + code.getHeight();
    }

    /** The database exists before a screen's thread writes to it, as the app's start makes it. */
    @Before
    public void appStartMadeTheDatabase() {
        // Any read creates the database. The returned list is ignored.
        DBService.getWdtm(1);
    }

    @Test
    public void generateButtonOpensTheChooserWhosePagesOpenTheMakers() {
        CreateCodeActivity chooser = chooser();
        ViewGroup pager = (ViewGroup) chooser.findViewById(R.id.CreateCodeViewPager);
        // The barcode page lists ten kinds, beginning with EAN-13, EAN-8 and UPC-A.
        assertEquals(10, ((ListView) pager.getChildAt(0)).getCount());
        assertTrue(Screens.texts(pager).startsWith("EAN-13\nEAN-8\nUPC-A\n"));
        // Position 8 opens the RSS-14 maker with type 9. On the QR page, position 2 maps to type
        // 13, so positions are not types.
        Intent barcode = pick(chooser, 0, 8);
        assertEquals(BarcodeActivity.class.getName(), barcode.getComponent().getClassName());
        assertEquals(9, barcode.getIntExtra("type", 0));
        assertEquals("RSS-14", barcode.getStringExtra("titleName"));

        Intent qrcode = pick(chooser, 1, 2);
        assertEquals(View.GONE, pager.getChildAt(0).getVisibility());
        assertEquals(QrcodeActivity.class.getName(), qrcode.getComponent().getClassName());
        assertEquals(13, qrcode.getIntExtra("type", 0));
        assertEquals("名片二维码", qrcode.getStringExtra("titleName"));
    }

    @Test
    public void qrTextAndEan13AreMadeShownAndListedInMyCodes() throws Exception {
        Intent qr = make(QrcodeActivity.class, pick(chooser(), 1, 0), R.id.id_et_create_qrcode, "hello",
                R.id.id_ic_create_qr);
        ShareCodeActivity shown = Robolectric.buildActivity(ShareCodeActivity.class, qr).setup().get();
        // For a text QR code, the only text on the shown screen is its title.
        assertEquals("二维码制作\n", Screens.texts(shown));
        // The record is written asynchronously, so the count is awaited instead of read once.
        Screens.await(() -> DBService.getWdtm(1).size() == 1);

        Intent ean = make(BarcodeActivity.class, pick(chooser(), 0, 0), R.id.id_et_create_barcode, "690123456789",
                R.id.id_ic_create);
        Robolectric.buildActivity(ShareCodeActivity.class, ean).setup();
        // The second code adds a second record. The loop then joins each record as kind:content,
        // so the check does not depend on list order.
        Screens.await(() -> DBService.getWdtm(1).size() == 2);
        StringBuilder codes = new StringBuilder();
        for (WdtmInfo code : DBService.getWdtm(1)) {
            codes.append(code.getTMLX()).append(':').append(code.getTMNR()).append(' ');
        }
        assertTrue(codes.toString(), codes.toString().contains("文本二维码:hello ")
                && codes.toString().contains("EAN-13:690123456789 "));
    }
    @Test
    public void upcEAndGs1_128ComeFromOneServiceAndTheDataBarKindsFromTheOther() throws Exception {
        Screens.startBackEnd();
        Intent upcE = barcode(3, "01234565");
        // UPC-E and GS1-128 come back 600 by 200, while the two DataBar kinds (positions 8 and 9)
        // come back 600 by 156.
        assertEquals("600x200", size(upcE));
        // The intent carries the kind name and the code exactly as it was typed.
        assertEquals("UPC-E|01234565", upcE.getStringExtra("TMLX") + "|" + upcE.getStringExtra("TMNR"));
        assertEquals("600x200", size(barcode(6, "(01)06901234567892(21)ABC")));
        assertEquals("600x156", size(barcode(8, "0950110153000")));
        assertEquals("600x156", size(barcode(9, "(01)98898765432106(3202)012345(15)991231")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theRss14PictureThatIsSavedDecodesToTheGtinTyped() throws Exception {
        Screens.startBackEnd();
        Robolectric.buildActivity(ShareCodeActivity.class, barcode(8, "0697531246801")).setup();
        Screens.await(() -> DBService.getWdtm(1).size() == 1);
        // The decoded value is the 13 typed digits followed by one more digit, the check digit
        // RSS-14 adds.
        assertEquals("06975312468012", Screens.decode(new File(DBService.getWdtm(1).get(0).getTPDZ())));
    }

    @Test
    public void barcodeInputThatCannotBeMadeIsRefused() throws Exception {
        Screens.startBackEnd();
        // Each row holds a list position, an input and the expected toast. The inputs are an empty
        // code, Chinese characters for kind 4, short EAN-13, GS1-128 without parentheses, short
        // UPC-E and letters for RSS-14.
        Object[][] refusals = {
                {0, "", "条码内容不能为空"}, {4, "CODE条码", "中文格式非法"}, {0, "12345", "生成失败"},
                {6, "0106901234567892", "输入格式错误！"}, {3, "123", "生成失败"}, {8, "abc", "生成失败"}};
        for (Object[] refusal : refusals) {
            // A refusal starts no screen, whether it comes from the device or from the back end.
            assertEquals(null, barcode((Integer) refusal[0], (String) refusal[1]));
            assertEquals((String) refusal[1], refusal[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void qrKindsEncodeTheirFormsAndRequireTheirKeyField() {
        // Each row holds a QR list position, the expected start of TMNR, and field/text pairs.
        // Matching only a prefix leaves room for entries the form appends, such as the card's
        // email after its phone.
        Object[][] kinds = {
                {1, "www.example.com", new Object[] {R.id.id_et_create_qrcode_net, "www.example.com"}},
                {3, "WIFI:T:WEP;S:Home;P:secret;",
                        new Object[] {R.id.id_wifi_ssid, "Home", R.id.id_wifi_password, "secret"}},
                {4, "tel:10086", new Object[] {R.id.id_et_create_qrcode_phone, "10086"}},
                {5, "smsto:10086:hi",
                        new Object[] {R.id.id_message_phone, "10086", R.id.id_message_content, "hi"}},
                {6, "mailto:a@example.com", new Object[] {R.id.id_et_create_qrcode_email, "a@example.com"}},
                {2, "MECARD:N:Ann;TEL:13800000000;", new Object[] {R.id.id_card_name, "Ann", R.id.id_card_phone,
                        "13800000000", R.id.id_card_email, "a@example.com"}}};
        for (Object[] kind : kinds) {
            Intent shown = make(qrMaker((Integer) kind[0]), R.id.id_ic_create_qr, (Object[]) kind[2]);
            assertTrue(shown.getStringExtra("TMNR"), shown.getStringExtra("TMNR").startsWith((String) kind[1]));
            // Every QR kind comes out at 320 by 320 pixels.
            assertEquals("320x320", size(shown));
        }
        // Each row holds a position, the expected toast and the fields to fill. These leave the
        // required field blank; the card row fills in a name but no contact.
        Object[][] missing = {
                {0, "输入内容不能为空", new Object[0]}, {2, "联系方式不能为空", new Object[] {R.id.id_card_name, "Ann"}},
                {3, "SSID不能为空", new Object[0]}, {6, "邮箱地址不能为空", new Object[0]}};
        for (Object[] kind : missing) {
            assertEquals(null, make(qrMaker((Integer) kind[0]), R.id.id_ic_create_qr, (Object[]) kind[2]));
            assertEquals(kind[1], ShadowToast.getTextOfLatestToast());
        }
    }

    /** The text of a made code as a scanner's parser (zxing's) reads it. */
    private static ParsedResult scanned(Intent shown) {
        // zxing's ResultParser chooses the parsed type from the text's prefix. The format is
        // given, with no raw bytes or result points.
        return ResultParser.parseResult(new Result(shown.getStringExtra("TMNR"), null, null, BarcodeFormat.QR_CODE));
    }

    @Test
    public void wifiAndCardCodesReadBackAsTyped() {
        QrcodeActivity wifi = qrMaker(3);
        ((Spinner) wifi.findViewById(R.id.id_wifi_type)).setSelection(1);
        WifiParsedResult net = (WifiParsedResult) scanned(make(wifi, R.id.id_ic_create_qr,
                R.id.id_wifi_ssid, "Home", R.id.id_wifi_password, "tea;time"));
        assertEquals("WPA|Home|tea;time", net.getNetworkEncryption() + "|" + net.getSsid() + "|" + net.getPassword());

        AddressBookParsedResult card = (AddressBookParsedResult) scanned(make(qrMaker(2), R.id.id_ic_create_qr,
                R.id.id_card_name, "Ann", R.id.id_card_phone, "13800000000", R.id.id_card_company, "Acme"));
        // The card code's phone and organisation fields parse back as typed.
        assertEquals("[13800000000]|Acme", Arrays.toString(card.getPhoneNumbers()) + "|" + card.getOrg());
    }

    @Test
    public void aPictureThatCannotBeWrittenOrAddedToTheGalleryIsReported() throws Exception {
        // A plain file named ShareSDK sits where the picture folder belongs, so the folder cannot
        // be created.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ShareSDK").createNewFile()); // no folder
        Intent qr = make(qrMaker(0), R.id.id_ic_create_qr, R.id.id_et_create_qrcode, "hello");
        ShareCodeActivity shown = Robolectric.buildActivity(ShareCodeActivity.class, qr).setup().get();
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
        Screens.await(() -> DBService.getWdtm(1).size() == 1);
        // The record is still made, with an empty picture path.
        assertEquals("hello|", DBService.getWdtm(1).get(0).getTMNR() + "|" + DBService.getWdtm(1).get(0).getTPDZ());
        shown.findViewById(R.id.id_share).performClick();
        // Sharing is refused when there is no picture.
        assertEquals("图片不能为空'", ShadowToast.getTextOfLatestToast());

        // FullGallery's insert returns null, so saving to the gallery reports failure.
        Robolectric.setupContentProvider(FullGallery.class, MediaStore.AUTHORITY);
        shown.findViewById(R.id.id_save_capturre).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shownCodeIsSavedWhereItIsRecordedAndSharedFromThere() throws Exception {
        Intent qr = make(QrcodeActivity.class, pick(chooser(), 1, 0), R.id.id_et_create_qrcode, "hello",
                R.id.id_ic_create_qr);
        ShareCodeActivity shown = Robolectric.buildActivity(ShareCodeActivity.class, qr).setup().get();
        Screens.await(() -> DBService.getWdtm(1).size() == 1);
        // The recorded path is the file the shown screen wrote, and it must exist on disk.
        String recorded = DBService.getWdtm(1).get(0).getTPDZ();
        assertTrue(recorded, new File(recorded).exists());

        shown.findViewById(R.id.id_share).performClick();
        // The share is given the recorded file as its image and a fixed site label.
        assertEquals(recorded, OnekeyShare.lastShown.get("imagePath"));
        assertEquals("一扫通", OnekeyShare.lastShown.get("site"));

        // The Gallery provider gives the first insert id 1. Registering an output stream for that
        // URI collects the bytes the screen writes there.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        shadowOf(shown.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), picture);
        shown.findViewById(R.id.id_save_capturre).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // FF D8 is the JPEG start-of-image marker, so the gallery copy is written as JPEG.
        assertEquals(0xFF, picture.toByteArray()[0] & 0xFF);
        assertEquals(0xD8, picture.toByteArray()[1] & 0xFF);
    }
    /** A gallery that takes no more pictures. */
    public static class FullGallery extends Gallery {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }
    }

    /** The device's picture gallery (MediaStore), which Robolectric lacks; the test takes the picture's bytes. */
    public static class Gallery extends ContentProvider {
        /**
         * Counts inserts so that each one gets the next id, starting at 1.
         */
        private int pictures;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the inserted picture's URI without storing anything about it.
            return ContentUris.withAppendedId(uri, ++pictures);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Answers one row whose DATA path is built from the URI's id, whatever projection or
            // selection was asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {"/sdcard/DCIM/" + ContentUris.parseId(uri) + ".jpg"});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed for any update and none for any delete.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }
}
