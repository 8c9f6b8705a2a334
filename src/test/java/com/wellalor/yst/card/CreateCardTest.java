/*
 * Drives the business-card form under Robolectric from start to finish. Each test reaches
 * CreateCardActivity through newCardForm or through an edit intent, types fields with type and
 * presses submit. It then checks the toast, whether the form finished, and what
 * DBService.getMyCard holds. Saved pictures are decoded with Screens.decode, and a QR card's text
 * is handed back to CaptureActivity so the result screen can be compared with the typed fields.
 * Tests read getMyCard().get(0) as the card just made, and one test asserts the list is empty, so
 * each relies on the store starting with no cards.
 */
package com.wellalor.yst.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.model.CardInfo;
import com.wellalor.yst.scanner.CaptureActivity;
import com.wellalor.yst.scanner.result.HanXinResultActivity;
import com.wellalor.yst.service.DBService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateCardTest {

    /** The card form as the card list's "+" menu opens it. */
    private static CreateCardActivity newCardForm() {
        // The list must be set up first because the add button and its popup belong to it. The
        // form is then built from the intent the menu item started, so it gets the extras the list
        // passes.
        CardActivity list = Robolectric.buildActivity(CardActivity.class, new Intent()).setup().get();
        list.findViewById(R.id.four_add).performClick();
        // Robolectric records the latest popup window on the application's shadow. Clicking the
        // item in that popup is what makes the list start the form.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.nomal_r1).performClick();
        return Robolectric.buildActivity(CreateCardActivity.class, shadowOf(list).getNextStartedActivity()).setup()
                .get();
    }

    /**
     * Casts the view to EditText, so an id of any other kind of view fails with ClassCastException
     * and an unknown id with NullPointerException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }


    @Test
    public void qrCardIsSavedAndItsPictureScansBackToItsFields() throws Exception {
        CreateCardActivity form = newCardForm();
        type(form, R.id.four_card_input_name, "Wang Wu");
        type(form, R.id.four_card_input_zw, "Manager");
        type(form, R.id.four_card_input_sj, "13800000000");
        // Without this click the form encodes the card as Han Xin, as the second test shows, so
        // the QR choice is what makes the later QR scan meaningful.
        form.findViewById(R.id.four_card_chose_qr).performClick();
        form.findViewById(R.id.four_card_tj).performClick();
        assertEquals("生成成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        // The first card in the store is taken as the one this submit saved.
        CardInfo card = DBService.getMyCard().get(0);
        // Decoding the file at the stored image path shows that the record points at a readable
        // code. Its payload is the CARD: text built from the name, title and mobile fields.
        String text = Screens.decode(new File(card.getImage()));
        assertEquals("CARD:N:Wang Wu;TIL:Manager;M:13800000000;;", text);

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // The text, QR format and a 200 by 200 size go to showToCamera. The scanner's reaction is
        // then read as the next activity it started.
        Screens.showToCamera(capture, text, BarcodeFormat.QR_CODE, 200, 200);
        Intent result = shadowOf(capture).getNextStartedActivity();
        String shown = Screens.texts(Robolectric.buildActivity(HanXinResultActivity.class, result).setup().get());
        // Each value is matched as a colon, the value and a line end, so the check holds whatever
        // label text precedes it.
        assertTrue(shown, shown.contains(":Wang Wu\n") && shown.contains(":Manager\n")
                && shown.contains(":13800000000\n"));
    }

    @Test
    public void hanXinIsTheDefaultAndKeepsTheEncodersPicture() throws Exception {
        CreateCardActivity form = newCardForm();
        type(form, R.id.four_card_input_name, "李四");
        type(form, R.id.four_card_input_gh, "01012345678");
        // No format button is clicked, so the form's default kind applies.
        form.findViewById(R.id.four_card_tj).performClick();
        CardInfo card = DBService.getMyCard().get(0);
        assertEquals("李四|01012345678", card.getN() + "|" + card.getTEL());
        assertTrue(card.getImage(), card.getImage().startsWith("/sdcard/ShareSDK/Hanxin/Encode/"));
        // "BM" is the BMP file signature. Together with the encoder folder prefix, it shows the
        // stored picture is the bitmap file the Han Xin encoder wrote.
        assertEquals("BM", new String(Files.readAllBytes(new File(card.getImage()).toPath()), 0, 2, "ISO-8859-1"));
    }

    @Test
    public void formRulesRejectMissingOrMalformedFieldsAndCompleteWebAddresses() {
        CreateCardActivity form = newCardForm();
        form.findViewById(R.id.four_card_chose_qr).performClick();
        type(form, R.id.four_card_input_name, "Ann");
        // With only a name filled in, the form refuses and saves nothing.
        form.findViewById(R.id.four_card_tj).performClick();
        assertEquals("联系方式和姓名为必填项！", ShadowToast.getTextOfLatestToast());
        // Each row holds a field id written as text, a bad value and the expected toast. The id is
        // stored as a string so the table fits one String array, and the loop parses it back.
        String[][] rules = {
                {"" + R.id.four_card_input_sj, "12345", "请输入正确的手机号码！"},
                {"" + R.id.four_card_input_yj, "ann@", "请输入正确的邮箱地址！"},
                {"" + R.id.four_card_input_wz, "not a site", "请输入正确的网址！"},
                {"" + R.id.four_card_input_wlmp, "nowhere", "请输入正确的网址！"}};
        for (String[] rule : rules) {
            // The mobile number is refilled on each pass so that the only fault is in the field
            // under test. Clearing that field afterwards keeps the fault out of the next row.
            type(form, R.id.four_card_input_sj, "13800000000");
            type(form, Integer.parseInt(rule[0]), rule[1]);
            form.findViewById(R.id.four_card_tj).performClick();
            // The bad value is the assertion message, so a failing row names itself.
            assertEquals(rule[1], rule[2], ShadowToast.getTextOfLatestToast());
            type(form, Integer.parseInt(rule[0]), "");
        }
        // None of the four refused submits stored a card.
        assertTrue(DBService.getMyCard().isEmpty());

        type(form, R.id.four_card_input_sj, "17712345678");
        type(form, R.id.four_card_input_yj, "ann@example.com");
        type(form, R.id.four_card_input_wz, "www.example.com");
        form.findViewById(R.id.four_card_tj).performClick();
        CardInfo card = DBService.getMyCard().get(0);
        assertEquals("17712345678|ann@example.com|http://www.example.com", card.getM() + "|" + card.getEMAIL() + "|" + card.getURL());
    }

    @Test
    public void editingPrefillsTheFormAndReplacesTheCard() {
        // The stored text carries a custom UE0 field whose value contains commas. The form must
        // split it only at the first comma, giving key "Hobby" and value "chess, go".
        DBService.addMyCard("CARD:N:Ann;M:13800000000;UE0:Hobby,chess, go;;", "/none.png", "2026/01/01");
        CardInfo old = DBService.getMyCard().get(0);
        // Passing the record under the tmxx extra opens the form in edit mode, which the title
        // checks.
        CreateCardActivity form = Robolectric.buildActivity(CreateCardActivity.class,
                new Intent().putExtra("tmxx", old)).setup().get();
        assertEquals("编辑名片", ((TextView) form.findViewById(R.id.addcard_title)).getText().toString());
        assertEquals("Hobby", ((EditText) form.findViewById(R.id.four_card_input_zdykey1)).getText().toString());
        assertEquals("chess, go", ((EditText) form.findViewById(R.id.four_card_input_zdyzhi1)).getText().toString());
        form.findViewById(R.id.four_card_chose_qr).performClick();
        type(form, R.id.four_card_input_name, "Anna");
        form.findViewById(R.id.four_card_tj).performClick();
        List<CardInfo> cards = DBService.getMyCard();
        // Saving an edit replaces the card instead of adding a second one. The custom field comes
        // back as UE1 with its key,value text unchanged.
        assertEquals(1, cards.size());
        assertEquals("Anna|13800000000|Hobby,chess, go", cards.get(0).getN() + "|" + cards.get(0).getM() + "|"
                + cards.get(0).getUE1());

        CreateCardActivity again = Robolectric.buildActivity(CreateCardActivity.class,
                new Intent().putExtra("tmxx", cards.get(0))).setup().get();
        // Eighty copies of a 17-character phrase give a 1360-character address.
        type(again, R.id.four_card_input_dz, "No. 1 Long Road, ".repeat(80)); // too long for a QR code
        again.findViewById(R.id.four_card_chose_qr).performClick();
        again.findViewById(R.id.four_card_tj).performClick();
        assertEquals("生成失败", ShadowToast.getTextOfLatestToast());
        // The failed save leaves the earlier card in place, with the same ID and still first in
        // the list.
        assertEquals(cards.get(0).getID(), DBService.getMyCard().get(0).getID());
    }
}
