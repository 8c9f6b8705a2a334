/*
 * Checks the typed-search screen reached through the scanner's search button. A kind icon is
 * tapped, a code is typed or dictated, and the search button starts a result screen whose intent
 * extras depend on the kind. Dictation goes through the voice button, whose dialog delivers the
 * phrase set with RecognizerDialog.setSpokenText. The back end is started before each test, and
 * that phrase is cleared after each one.
 */
package com.wellalor.yst.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.main.HandSearchActivity;
import com.wellalor.yst.scanner.result.EcodeResultActivity;
import com.wellalor.yst.scanner.result.GoodsResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Typed search: a code typed or spoken, opened in the result screen of the chosen kind. */
@RunWith(RobolectricTestRunner.class)
public class HandSearchTest {

    @Before
    public void startServer() throws Exception {
        // Every test starts with the back end running; the goods test then waits for data to show
        // on its result screen.
        Screens.startBackEnd();
    }

    @After
    public void forgetThePhrase() {
        // Set back to null so that a phrase from one test is not heard in the next; the
        // nothing-heard test needs it to be null.
        RecognizerDialog.setSpokenText(null);
    }

    private static HandSearchActivity open() {
        return Robolectric.buildActivity(HandSearchActivity.class, FromScanner.press("搜索")).setup().get();
    }

    private static String field(HandSearchActivity search) {
        return ((EditText) search.findViewById(R.id.handcodevalue)).getText().toString();
    }

    @Test
    public void aTypedGoodsNumberOpensItsGoods() throws Exception {
        HandSearchActivity search = open();
        // The goods kind is chosen first; without a kind the search only shows a toast, as
        // withoutACodeOrAKindNothingOpens checks.
        search.findViewById(R.id.goodssearchimg).performClick();
        ((EditText) search.findViewById(R.id.handcodevalue)).setText("6901234567892");
        search.findViewById(R.id.searchBtn).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsResultActivity.class.getName(), next.getComponent().getClassName());
        // For a typed goods number the intent carries the code as result, isHand "1" and an empty
        // barcode format.
        assertEquals("6901234567892", next.getStringExtra("result"));
        assertEquals("1", next.getStringExtra("isHand"));
        assertEquals("", next.getStringExtra("mBarcodeFormat"));
        GoodsResultActivity goods = Robolectric.buildActivity(GoodsResultActivity.class, next).setup().get();
        // The product name reaches the goods screen asynchronously, so the test waits for it
        // instead of asserting at once.
        Screens.await(() -> Screens.texts(goods).contains("青山矿泉水"));
    }

    @Test
    public void aSpokenEcodeOpensItsPage() {
        HandSearchActivity search = open();
        search.findViewById(R.id.ecodesearchimg).performClick();
        // The spoken phrase contains a space, and the field ends up holding the digits run
        // together.
        RecognizerDialog.setSpokenText("100 96012345");
        search.findViewById(R.id.handsearch_yysr).performClick();
        assertEquals("10096012345", field(search));
        search.findViewById(R.id.searchBtn).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        // For the ecode kind the result gets an E= prefix and there is no isHand extra, unlike the
        // goods case.
        assertEquals("E=10096012345", next.getStringExtra("result"));
        assertNull(next.getStringExtra("isHand"));
        EcodeResultActivity ecode = Robolectric.buildActivity(EcodeResultActivity.class, next).setup().get();
        // The ecode screen loads a web page whose address ends in the prefixed code.
        assertEquals("http://www.iotroot.com/E=10096012345",
                shadowOf((WebView) ecode.findViewById(R.id.ecode_webview)).getLastLoadedUrl());
    }

    @Test
    public void withoutACodeOrAKindNothingOpens() {
        HandSearchActivity search = open();
        search.findViewById(R.id.searchBtn).performClick();
        // The empty-code check comes before the kind check: with neither, the code message shows;
        // with a code but no kind, the kind message shows, and no screen starts.
        assertEquals("查询编码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.handcodevalue)).setText("123456789012");
        search.findViewById(R.id.searchBtn).performClick();
        assertEquals("请选择查询类型", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void theLastKindTappedIsTheOneSearched() {
        HandSearchActivity search = open();
        search.findViewById(R.id.ecodesearchimg).performClick();
        // A second kind replaces the first. The delivery screen starts, and only the icon tapped
        // last has the selected background.
        search.findViewById(R.id.expresssearchimg).performClick();
        ((EditText) search.findViewById(R.id.handcodevalue)).setText("123456789012");
        search.findViewById(R.id.searchBtn).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals("com.wellalor.yst.scanner.result.DeliveryResultActivity", next.getComponent().getClassName());
        assertEquals("123456789012", next.getStringExtra("result"));
        assertEquals(R.drawable.ic_handsearch_expresssearchclick,
                shadowOf(search.findViewById(R.id.expresssearchimg).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_handsearch_ecodesearch,
                shadowOf(search.findViewById(R.id.ecodesearchimg).getBackground()).getCreatedFromResId());
    }

    @Test
    public void aNewDictationDropsThePiecesOfTheLastOne() throws Exception {
        HandSearchActivity search = open();
        RecognizerDialog.setSpokenText("E");
        search.findViewById(R.id.handsearch_yysr).performClick();
        // The dialog keeps its listener in a private field, read here by reflection so that a
        // further result piece can be fed in by hand.
        RecognizerDialogListener listener = (RecognizerDialogListener) FromScanner.field(
                FromScanner.field(search, "mIatDialog"), "listener");
        // This piece carries the word 123, and the field then holds E followed by 123, so pieces
        // of one dictation are appended.
        listener.onResult(new RecognizerResult("{\"sn\":2,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"123\"}]}]}"), true);
        assertEquals("E123", field(search));
        RecognizerDialog.setSpokenText("456");
        // A new dictation starts over: the field holds only 456, not E123 followed by 456.
        search.findViewById(R.id.handsearch_yysr).performClick();
        assertEquals("456", field(search));
    }

    @Test
    public void whenNothingIsHeardTheRecogniserSaysSo() {
        HandSearchActivity search = open();
        // No phrase is set here, so the dialog's error text is shown as a toast and the field
        // stays empty.
        search.findViewById(R.id.handsearch_yysr).performClick();
        assertTrue(ShadowToast.showedToast("no speech"));
        assertEquals("", field(search));
    }
}
