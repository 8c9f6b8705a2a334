/*
 * Feeds synthetic camera frames to CaptureActivity and checks where each decoded code is routed:
 * the started result screen, its "result" and "mBarcodeFormat" extras, and the format recorded
 * through DBService.getWdtmlx. scan builds a fresh scanner, paints the code into one preview frame
 * with Screens.showToCamera, and returns the next started Intent, or null when nothing decoded.
 * Further tests cover the viewfinder drawing, a blank frame, and continuous mode, which lists
 * distinct codes on screen and returns them on finish.
 */
package com.wellalor.yst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.wellalor.yst.scanner.CaptureActivity;
import com.wellalor.yst.scanner.result.BookResultActivity;
import com.wellalor.yst.scanner.result.DeliveryResultActivity;
import com.wellalor.yst.scanner.result.DrugResultActivity;
import com.wellalor.yst.scanner.result.EcodeResultActivity;
import com.wellalor.yst.scanner.result.GoodsResultActivity;
import com.wellalor.yst.scanner.result.GtinAiResultActivity;
import com.wellalor.yst.scanner.result.HanXinResultActivity;
import com.wellalor.yst.scanner.result.MagazineResultActivity;
import com.wellalor.yst.scanner.result.NetResultActivity;
import com.wellalor.yst.scanner.result.OtherResultActivity;
import com.wellalor.yst.scanner.result.TruckCloudResultActivity;
import com.wellalor.yst.service.DBService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * Width and height are the size the code is encoded at; the image is centred in the 640x480
     * preview frame.
     */
    private static Intent scan(String contents, BarcodeFormat format, int width, int height) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        Screens.showToCamera(capture, contents, format, width, height);
        return shadowOf(capture).getNextStartedActivity();
    }

    @Test
    public void qrLinkOpensTheNetResultWithItsText() throws Exception {
        // QR text that looks like a web address, even without a scheme, goes to the net result
        // screen.
        Intent result = scan("www.example.com", BarcodeFormat.QR_CODE, 120, 120);
        assertEquals(NetResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("www.example.com", result.getStringExtra("result"));
        assertEquals("QR_CODE", result.getStringExtra("mBarcodeFormat"));
        Activity net = Robolectric.buildActivity(NetResultActivity.class, result).setup().get();
        assertTrue(Screens.texts(net).contains("www.example.com"));
    }

    @Test
    public void ean13Of977OpensTheMagazineResultAndRecordsTheFormat() throws Exception {
        Intent result = scan("9771671216014", BarcodeFormat.EAN_13, 400, 100);
        assertEquals(MagazineResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("9771671216014", result.getStringExtra("result"));
        // Each successful scan records its format name once, so here the list holds just EAN_13.
        assertEquals(Arrays.asList("EAN_13"), DBService.getWdtmlx());
    }

    @Test
    public void businessCardQrShowsNameAndMobile() throws Exception {
        // Name and mobile are expected on their own lines after a colon label, as the texts helper
        // joins them.
        Intent result = scan("CARD:N:Alice;TIL:Manager;M:13800000000;;", BarcodeFormat.QR_CODE, 140, 140);
        assertEquals(HanXinResultActivity.class.getName(), result.getComponent().getClassName());
        String texts = Screens.texts(Robolectric.buildActivity(HanXinResultActivity.class, result).setup().get());
        assertTrue(texts, texts.contains(":Alice\n"));
        assertTrue(texts, texts.contains(":13800000000\n"));
    }

    @Test
    public void gs1Code128IsPassedOnAsGs1_128() throws Exception {
        Intent result = scan("\u00f101069012345678921720123110ABC", BarcodeFormat.CODE_128, 500, 100);
        assertEquals(GtinAiResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("GS1_128", result.getStringExtra("mBarcodeFormat"));
        assertEquals(Arrays.asList("GS1_128"), DBService.getWdtmlx());
        Activity gtinAi = Robolectric.buildActivity(GtinAiResultActivity.class, result).setup().get();
        // The web view is the first child of the detail layout, and its URL is the fixed prefix
        // plus the scanned data.
        WebView page = (WebView) ((ViewGroup) gtinAi.findViewById(R.id.gtin13_detail_layout)).getChildAt(0);
        assertEquals("http://webapi.goods-info.example/app/?code=01069012345678921720123110ABC",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void eachKindOfCodeOpensItsResultScreen() throws Exception {
        // Each row holds text, format and expected screen. In these rows 978 goes to books and 690
        // to goods; the 20-digit CODE_128 goes to drugs and the 12-digit one to deliveries; dotted
        // numbers go to the e-code screen, bracketed GS1 element strings to the truck-cloud
        // screen, and plain text to the other-result screen.
        Object[][] routes = {
                {"9787111213826", BarcodeFormat.EAN_13, BookResultActivity.class},
                {"6901234567892", BarcodeFormat.EAN_13, GoodsResultActivity.class},
                {"81234567890123456789", BarcodeFormat.CODE_128, DrugResultActivity.class},
                {"123456789012", BarcodeFormat.CODE_128, DeliveryResultActivity.class},
                {"1.2.156.86.1.2", BarcodeFormat.QR_CODE, EcodeResultActivity.class},
                {"(01)06901234567892(21)ABC123", BarcodeFormat.QR_CODE, TruckCloudResultActivity.class},
                {"hello world", BarcodeFormat.QR_CODE, OtherResultActivity.class}};
        for (Object[] route : routes) {
            boolean qr = route[1] == BarcodeFormat.QR_CODE;
            // QR codes are encoded at 140 square and linear codes at 400 by 100, and both sizes
            // fit inside the 640x480 frame.
            Intent result = scan((String) route[0], (BarcodeFormat) route[1], qr ? 140 : 400, qr ? 140 : 100);
            // The scanned text is the failure message, so a wrong route names the code that took
            // it.
            assertEquals((String) route[0], ((Class<?>) route[2]).getName(), result.getComponent().getClassName());
        }
    }

    @Test
    public void scanScreenDrawsItsViewfinder() {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A 480x800 bitmap canvas gives the viewfinder a size to draw at and records the draw
        // calls.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        capture.findViewById(R.id.viewfinder_view).draw(canvas);
        ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadow.extract(canvas);
        // Four paint rectangles are expected, and the corner image and the scan-line image must
        // appear in the canvas description.
        assertEquals(4, drawn.getRectPaintHistoryCount());
        assertTrue(drawn.getDescription().contains("ic_scan_top_left1"));
        assertTrue(drawn.getDescription().contains("scan_light1"));
    }

    @Test
    public void blankFrameDecodesNothing() throws Exception {
        // With null contents the frame is plain white with neutral chroma, so nothing decodes, no
        // screen starts and no format is recorded.
        assertNull(scan(null, null, 0, 0));
        assertTrue(DBService.getWdtmlx().isEmpty());
    }

    @Test
    public void continuousModeReturnsEachNewCodeOnce() throws Exception {
        // Setting the "mode" extra to "continuity" keeps the scanner open after each decode.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class,
                new Intent().putExtra("mode", "continuity")).setup();
        CaptureActivity capture = controller.get();
        Screens.showToCamera(capture, "E=10096012345", BarcodeFormat.QR_CODE, 120, 120);
        Screens.showToCamera(capture, "E=10096012346", BarcodeFormat.QR_CODE, 120, 120);
        // This third frame repeats the first code, so it is neither listed again nor recorded, and
        // the format list keeps two entries.
        Screens.showToCamera(capture, "E=10096012345", BarcodeFormat.QR_CODE, 120, 120);
        // In this mode no result screen is started.
        assertNull(shadowOf(capture).getNextStartedActivity());
        assertTrue(Screens.texts(capture).contains("E=10096012345\nE=10096012346\n"));
        assertEquals(Arrays.asList("QR_CODE", "QR_CODE"), DBService.getWdtmlx());
        // Finishing returns RESULT_OK with the distinct codes, in scan order, under "ecodelist".
        capture.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(Arrays.asList("E=10096012345", "E=10096012346"),
                shadowOf(capture).getResultIntent().getStringArrayListExtra("ecodelist"));
    }
}
